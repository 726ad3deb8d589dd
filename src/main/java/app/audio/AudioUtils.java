/*
 * Prepares audio tracks for re-encoding. It probes a source with MediaExtractor or
 * MediaMetadataRetriever into an AudioTrackInfo, merges the parameters of several tracks, and
 * turns a decoded clip into a WAV that is passed with a BaseRecorder to
 * AudioDecoder2.encodeToRecorder. extractAudioToWav drives the main path: AudioDecoder2 decodes a
 * time range to a cache PCM file, calculateAudioBitrate estimates bytes per sample and channel
 * from the file length, upmixPcmToStereo reshapes the data into two-byte pairs when that estimate
 * is positive but not 2, and WavWriter wraps the result. The only shared state is the static
 * sample-rate table used to build AAC codec-specific data.
 */
package app.audio;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioFormat;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.util.Pair;
import android.util.SparseIntArray;

import app.audio5.AudioDecoder2;
import app.audio5.AudioTrackSelector;
import app.audio5.WavWriter;
import app.media2.AssetLoader;
import app.media2.FileUtils;
import app.media2.UriUtils;
import app.media3.AudioTrackInfo;

import resampler.SampleRateConverter;

import crashlog.CrashReporter;

import logging.Logger;

import app.recorder2.BaseRecorder;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.List;

public abstract class AudioUtils {

    /**
     * Maps a sample rate in Hz to the four-bit sampling-frequency index of the MPEG-4
     * AudioSpecificConfig; rates that are not listed are handled by the caller's fallback.
     */
    private static final SparseIntArray SAMPLE_RATE_INDEX = new SparseIntArray();

    static {
        SAMPLE_RATE_INDEX.put(96000, 0);
        SAMPLE_RATE_INDEX.put(88200, 1);
        SAMPLE_RATE_INDEX.put(64000, 2);
        SAMPLE_RATE_INDEX.put(48000, 3);
        SAMPLE_RATE_INDEX.put(44100, 4);
        SAMPLE_RATE_INDEX.put(32000, 5);
        SAMPLE_RATE_INDEX.put(24000, 6);
        SAMPLE_RATE_INDEX.put(22050, 7);
        SAMPLE_RATE_INDEX.put(16000, 8);
        SAMPLE_RATE_INDEX.put(12000, 9);
        SAMPLE_RATE_INDEX.put(11025, 10);
        SAMPLE_RATE_INDEX.put(8000, 11);
        SAMPLE_RATE_INDEX.put(7350, 12);
    }

    /**
     * Builds the two-byte AudioSpecificConfig in csd-0: 5 bits of object type from audioProfile, 4
     * bits of frequency index split across both bytes, then 4 bits of channel count. For profile
     * 2, 44100 Hz and 2 channels the index is 4, so byte 0 is (2<<3)|(4>>1) = 0x12 and byte 1 is
     * ((4&1)<<7)|(2<<3) = 0x10. The values are shifted without masking, so audioProfile must fit
     * in 5 bits and channelCount in 4.
     */
    public static void setAacCodecSpecificData(MediaFormat mediaFormat,
                                               int audioProfile,
                                               int sampleRate,
                                               int channelCount) {
        // An unlisted rate falls back to index 4, the 44100 Hz entry, instead of failing.
        int sampleRateIndex = 4;
        if (SAMPLE_RATE_INDEX.indexOfKey(sampleRate) >= 0) {
            sampleRateIndex = SAMPLE_RATE_INDEX.get(sampleRate);
        }
        // Absolute puts leave the position at 0 and the limit at 2, so both bytes are visible to
        // whoever reads csd-0.
        ByteBuffer csd = ByteBuffer.allocate(2);
        csd.put(0, (byte) ((audioProfile << 0x03) | (sampleRateIndex >> 0x01)));
        csd.put(1, (byte) (((sampleRateIndex & 0x01) << 0x07) | (channelCount << 0x03)));

        mediaFormat.setByteBuffer("csd-0", csd);
    }

    /**
     * Appends the step name before checking, so the log shows the last step reached even when this
     * throws; a missing or zero-length file raises IOException.
     */
    private static void appendAndCheckFile(StringBuilder builder, String name, File file) throws IOException {
        builder.append(name);
        if (!file.exists() || file.length() == 0) {
            throw new IOException(name + " not valid.");
        }
    }


    /**
     * Falls back to 192000 when the format carries no bit rate.
     */
    private static int getBitrate(MediaFormat mediaFormat) {
        if (mediaFormat.containsKey(MediaFormat.KEY_BIT_RATE)) {
            return mediaFormat.getInteger(MediaFormat.KEY_BIT_RATE);
        } else {
            return 192000;
        }
    }

    /**
     * estimate bytes per sample and channel of decoded pcm data
     *
     * @param length         audio pcm length
     * @param audioModel     audio track info
     * @param clipDurationUs audio length
     * @return bytes per sample and channel
     */
    public static int calculateAudioBitrate(long length, AudioTrackInfo audioModel, long clipDurationUs) {
        Logger.debug("AudioUtils", "length:" + length +
                " channel:" + audioModel.channel +
                " sampleRate:" + audioModel.sampleRate +
                " time:" + clipDurationUs);

        // Divides the byte count by channels × sample rate × seconds. A 10 s stereo 44100 Hz clip
        // of 1,764,000 bytes gives 1,764,000 / (88,200 × 10) = 2. A zero duration makes the
        // quotient infinite, which rounds to Long.MAX_VALUE, and the int cast turns that into -1;
        // a zero length with a zero duration gives NaN, which rounds to 0.
        double bytes = length * 1.0f / ((double) (audioModel.channel * audioModel.sampleRate) *
                (clipDurationUs * 1.0f / 1000000.0f));
        Logger.debug("AudioUtils", "bytes:" + bytes);
        return (int) Math.round(bytes);
    }

    /**
     * Falls back to 120000 bytes when the format gives no KEY_MAX_INPUT_SIZE.
     */
    public static int getMaxInputSize(MediaFormat mediaFormat) {
        if (mediaFormat.containsKey(MediaFormat.KEY_MAX_INPUT_SIZE)) {
            return mediaFormat.getInteger(MediaFormat.KEY_MAX_INPUT_SIZE);
        } else {
            return 120000;
        }
    }

    /**
     * pick the best params for audio based on all the audios
     *
     * @param audioModels all audio files
     * @param builder     log info
     * @return the most suitable params for audio
     */
    public static AudioTrackInfo mergeAudioInfo(List<AudioTrackInfo> audioModels, StringBuilder builder) {
        // Sample rate and channels start at MAX_VALUE and keep the minimum; bit rate and buffer
        // size start at MIN_VALUE and keep the maximum. Tracks of 48000 Hz, 2 ch, 128000 and 44100
        // Hz, 1 ch, 192000 therefore merge to 44100 Hz, 1 ch, 192000. If no track is selected, the
        // sentinels are returned unchanged.
        int tempSampleRate = Integer.MAX_VALUE;
        int tempChannel = Integer.MAX_VALUE;//must 1 or 2
        int tempBitrate = Integer.MIN_VALUE;
        int tempMaxBufferSize = Integer.MIN_VALUE;

        for (AudioTrackInfo audioModel : audioModels) {
            if (audioModel.isSelected) {
                tempSampleRate = Math.min(tempSampleRate, audioModel.sampleRate);
                tempChannel = Math.min(tempChannel, audioModel.channel);
                tempBitrate = Math.max(tempBitrate, audioModel.bitrate);
                tempMaxBufferSize = Math.max(tempMaxBufferSize, audioModel.maxBufferSize);
                // The builder is optional here; null skips the size and channel-rate log.
                if (builder != null) {
                    builder.append(" size:").append(FileUtils.getFileSizeText(audioModel.uri))
                            .append(" cs:").append(audioModel.channel).append("-").append(audioModel.sampleRate);
                }
                Logger.debug("AudioUtils", "volume:" + audioModel.volume);
            }
        }
        AudioTrackInfo audioModel = new AudioTrackInfo();
        audioModel.sampleRate = tempSampleRate;
        audioModel.channel = tempChannel;
        audioModel.bitrate = tempBitrate;
        audioModel.maxBufferSize = tempMaxBufferSize;
        return audioModel;
    }

    /**
     * check has audio track and get meta data
     *
     * @param builder used to write log info
     */
    public static Pair<Boolean, String> readHasAudioAndMetadata(Context context, Uri uri, StringBuilder builder) {
        boolean hasAudio = false;
        String metadata = null;

        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            // Paths beginning with music/ are opened through the AssetFileDescriptor from
            // AssetLoader, using its start offset and length; any other URI is resolved by
            // UriUtils and opened through the context.
            if (uri.getPath().startsWith("music/")){
                try (AssetFileDescriptor afd = AssetLoader.openAssetFd(uri.getPath())) {
                    retriever.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
                }
            }else{
                retriever.setDataSource(context, UriUtils.resolve(uri));
            }
            String audioTrack = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_HAS_AUDIO);
            // Only the exact string yes counts as having audio; a missing key leaves hasAudio
            // false.
            hasAudio = "yes".equals(audioTrack);
            metadata = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_TITLE);
        } catch (Exception e) {
            e.printStackTrace();
            builder.append(e.getMessage());
            CrashReporter.log(builder.toString());
            CrashReporter.logException(e);
        } finally {
            try {
                retriever.release();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return new Pair<>(hasAudio, metadata);
    }

    /**
     * Reads the chosen audio track's format into a new AudioTrackInfo carrying the given uri.
     * isSelected stays false when uri is null, no track is found, an error occurs, or the channel
     * count or sample rate is not positive, and mergeAudioInfo skips such models.
     */
    public static AudioTrackInfo extractAudioModel(Uri uri, StringBuilder builder) {
        MediaExtractor extractor = new MediaExtractor();
        AudioTrackInfo audioModel = new AudioTrackInfo();
        audioModel.isSelected = false;
        audioModel.uri = uri;
        try {
            if (uri != null) {
                MediaSourceHelper.setExtractorSource(extractor, uri);

                int index = AudioTrackSelector.findTrack(extractor, true);
                if (index >= 0) {
                    MediaFormat mediaFormat = extractor.getTrackFormat(index);
                    // Missing keys fall back to 1 channel, 44100 Hz, audio/mp4a-latm and a zero
                    // duration.
                    audioModel.channel = mediaFormat.containsKey(MediaFormat.KEY_CHANNEL_COUNT) ?
                            mediaFormat.getInteger(MediaFormat.KEY_CHANNEL_COUNT)
                            : 1;
                    audioModel.sampleRate = mediaFormat.containsKey(MediaFormat.KEY_SAMPLE_RATE) ?
                            mediaFormat.getInteger(MediaFormat.KEY_SAMPLE_RATE)
                            : 44100;
                    audioModel.mime = mediaFormat.containsKey(MediaFormat.KEY_MIME) ?
                            mediaFormat.getString(MediaFormat.KEY_MIME)
                            : "audio/mp4a-latm";
                    audioModel.maxBufferSize = AudioUtils.getMaxInputSize(mediaFormat);
                    audioModel.bitrate = AudioUtils.getBitrate(mediaFormat);
                    audioModel.durationUs = mediaFormat.containsKey(MediaFormat.KEY_DURATION) ?
                            mediaFormat.getLong(MediaFormat.KEY_DURATION) : 0;

                    if (audioModel.channel > 0 && audioModel.sampleRate > 0) {
                        audioModel.isSelected = true;
                    }
                } else {
                    Logger.warn("AudioUtils", "there is no audio track.");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            builder.append(e.getMessage()).append(uri).append(audioModel.toString());
        } finally {
            extractor.release();
        }

        Logger.debug("AudioUtils", audioModel.toString());
        return audioModel;
    }

    /**
     * Keeps the first two bytes of every 2×srcchannel-byte frame. With srcchannel 2 and tagchannel
     * 1, each 2048-byte read is scanned with even j up to 1022: output bytes j and j+1 come from
     * input bytes 2j and 2j+1, so input 0,1 then 4,5 are kept and 2,3 are dropped, which halves
     * the data. tagchannel only sizes the output buffer.
     */
    public static void convertChannels(File srcPcm, File tagPcm, int srcchannel, int tagchannel) throws IOException {
        try (FileInputStream inputStream = new FileInputStream(srcPcm);
             FileOutputStream os = new FileOutputStream(tagPcm)) {
            byte[] buffer = new byte[srcchannel * 1024];
            byte[] newbuf = new byte[tagchannel * 1024];
            int n;
            while ((n = inputStream.read(buffer)) != -1) {
                int len = 0;
                // The n bound stops at the last complete pair of a short read, and because n never
                // exceeds the buffer length it also keeps the input indices in range.
                for (int j = 0; j < newbuf.length && srcchannel * j + 1 < n; j = j + 2) {
                    newbuf[j] = buffer[srcchannel * j];
                    newbuf[j + 1] = buffer[srcchannel * j + 1];
                    len = j + 2;
                }
                os.write(newbuf, 0, len);
            }
        }
    }

    /**
     * extractAudioToWav passes the estimated bytes per sample and channel as inChannels. With 1,
     * each input byte becomes the first byte of a pair whose second byte is 0. Otherwise the first
     * two bytes of each inChannels-byte group are kept, so inChannels 4 maps input bytes 8 and 9
     * to output bytes 4 and 5. Every full read writes 2048 bytes; a shorter last read writes
     * only what it holds.
     */
    public static void upmixPcmToStereo(File tempPcmFile, File upmixPcmFile, int inChannels) throws IOException {
        try (FileInputStream inputStream = new FileInputStream(tempPcmFile);
             FileOutputStream os = new FileOutputStream(upmixPcmFile)) {
            byte[] buffer = new byte[inChannels * 1024];
            byte[] newbuf = new byte[2048];
            int n;
            while ((n = inputStream.read(buffer)) != -1) {
                int len = 0;
                // The bound checks the highest input index this step reads against the bytes
                // actually read: j/2 for mono, inChannels/2*j+1 otherwise.
                for (int j = 0; j < newbuf.length
                        && (inChannels == 1 ? j / 2 : inChannels / 2 * j + 1) < n; j = j + 2) {
                    len = j + 2;
                    if (inChannels == 1) {
                        newbuf[j] = buffer[j / 2];
                        newbuf[j + 1] = 0;
                    } else {
                        newbuf[j] = buffer[inChannels / 2 * j];
                        newbuf[j + 1] = buffer[inChannels / 2 * j + 1];
                    }
                }
                os.write(newbuf, 0, len);
            }
        }
    }

    /**
     * Streams in to out through SampleRateConverter, from rate origin to rate dest with channel
     * channels. Only the constructor is called, so whatever it does to the streams happens during
     * construction. Both streams are closed in finally even when it throws.
     */
    public static void resamplePcm(File in, File out, int origin, int dest, int channel) throws IOException {
        Logger.debug("AudioUtils", "reSamplePcm()");
        FileInputStream is = new FileInputStream(in);
        FileOutputStream os = new FileOutputStream(out);
        try {
            new SampleRateConverter(is, os, origin, dest, 2, 2, channel, (int) in.length(), 0.0, 0, true);
        } finally {
            Logger.debug("AudioUtils", "SSRC finally");
            is.close();
            os.close();
            Logger.debug("AudioUtils", "SSRC stream closed");
        }
    }


    /**
     * Turns the audioStartUs to audioEndUs range of audioUri into PCM, reshapes it to two-byte
     * pairs, wraps it as WAV and hands it, with audioModel's rate, channels, bit rate and index,
     * to AudioDecoder2.encodeToRecorder. The three cache files have fixed names, so each call
     * overwrites the files of the previous call. stringBuilder collects step names for the
     * IOException raised when a stage leaves an empty file.
     */
    public static void extractAudioToWav(BaseRecorder manager,
                                         Uri audioUri,
                                         int index,
                                         AudioTrackInfo audioModel,
                                         long audioStartUs,
                                         long audioEndUs,
                                         StringBuilder stringBuilder) throws IOException, InterruptedException {
        File pcmFile = FileUtils.getCacheFile("tmp_pcm.pcm");
        File wavFile = FileUtils.getCacheFile("tmp_wav.wav");
        File tmpPcm = FileUtils.getCacheFile("tmp_tmp.pcm");

        int sampleRate = audioModel.sampleRate;
        int channelCount = audioModel.channel;
        int bitRate = audioModel.bitrate;

        // Any channel count other than 2 is passed on as CHANNEL_IN_MONO.
        int channelConfig = AudioFormat.CHANNEL_IN_MONO;
        if (channelCount == 2) {
            channelConfig = AudioFormat.CHANNEL_IN_STEREO;
        }

        AudioDecoder2.decodeToPcm(audioUri, pcmFile, audioStartUs, audioEndUs, stringBuilder);
        appendAndCheckFile(stringBuilder, " pcmFile", pcmFile);

        // bytes per sample and channel of the decoded pcm
        int audioFormat = AudioUtils.calculateAudioBitrate(pcmFile.length(), audioModel, audioEndUs - audioStartUs);
        stringBuilder.append(" audioFormat:").append(audioFormat);
        Logger.debug("AudioUtils", "audioFormat:" + audioFormat);
        // An estimate of 2 is already two-byte pairs and is kept, and 0 or a negative value skips
        // reshaping. For 1 s of 48000 Hz stereo decoded to 384,000 bytes the estimate is 384,000 /
        // 96,000 = 4, so upmixPcmToStereo keeps two of every four bytes.
        if (audioFormat != 2 && audioFormat > 0) {
            upmixPcmToStereo(pcmFile, tmpPcm, audioFormat);
            pcmFile.delete();
            // The reshaped file takes the original name, which is the file WavWriter reads next.
            tmpPcm.renameTo(pcmFile);
        }
        WavWriter.writeWavFile(sampleRate, channelConfig, channelCount, pcmFile, wavFile);
        pcmFile.delete();
        appendAndCheckFile(stringBuilder, " wavFile", wavFile);

        AudioDecoder2.encodeToRecorder(manager, Uri.fromFile(wavFile), sampleRate, channelCount, bitRate, index);
        wavFile.delete();
    }

}
