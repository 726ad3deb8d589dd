/*
 * Builds the output's single AAC audio track from the audio of each video segment and the recorder
 * audio returned by config.getEncoderConfig. decode extracts an audio description per segment,
 * merges all candidate formats into one to create the muxer track, then picks a path: mix the
 * segments together and with the recorder audio into a WAV file and re-encode it, re-encode a mix
 * of several segments, or pass one source through writeTrack. Mixers run on the shared executor
 * and are kept in fields so handleError can cancel their workers. On failure after the track
 * exists, a dummy end-of-stream sample is written; when no track index was obtained, finally still
 * calls addTrack(false, null).
 */
package app.audio4;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.net.Uri;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.ClosedByInterruptException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;

import app.audio.AudioUtils;
import logging.Logger;
import crashlog.CrashReporter;
import app.media3.AudioTrackInfo;
import app.media3.VideoTrackInfo;
import app.recorder2.BaseRecorder;
import app.audio.mix.AudioMixer;
import app.audio5.AudioDecoder2;

/**
 * merge audio to muxerAudioTrackIndex
 */
public class AudioProcessor extends BaseDecoder {

    /**
     * Shared pool handed to every AudioMixer created here.
     */
    private final ExecutorService executor;

    /**
     * Mixes the combined segment audio with the recorder audio.
     */
    private AudioMixer primaryMixer;
    /**
     * Mixes the segment audio tracks with each other.
     */
    private AudioMixer secondaryMixer;

    public AudioProcessor(BaseRecorder recorder, CountDownLatch listener, ExecutorService executor) {
        super(recorder, listener);
        this.executor = executor;
        log.append("AudioProcess");
    }

    /**
     * Reduces the segment list to one AudioTrackInfo spanning 0 to totalTime ms, with volume vZoom
     * and the sample rate, channels and bitrate of model. Several segments are mixed by
     * secondaryMixer into a WAV file, and the result is selected only if that file exists and is
     * non-empty; a mixer exception is printed and gives an unselected result. Example: totalTime
     * 12000 gives endTimeUs 12000000.
     */
    private AudioTrackInfo mixAudio(List<AudioTrackInfo> audioSegments, AudioTrackInfo model, int totalTime,
                                    float vZoom, StringBuilder sb) {
        File mixedWavFile = null;
        AudioTrackInfo audioModel;
        if (audioSegments.size() > 1) {
            audioModel = new AudioTrackInfo();
            try {
                secondaryMixer = new AudioMixer(audioSegments, executor, 1);
                mixedWavFile = secondaryMixer.mix();
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (mixedWavFile != null) {
                if (mixedWavFile.exists() && mixedWavFile.length() > 0) {
                    Logger.debug("AudioProcess", "mixedWavFile: " + mixedWavFile.length());
                    sb.append(" mixedWavFile:").append(mixedWavFile.length());
                    audioModel.isSelected = true;
                    audioModel.uri = Uri.fromFile(mixedWavFile);
                    Logger.debug("AudioProcess", audioModel.toString());
                } else {
                    Logger.error("AudioProcess", "miaxedWavFile:" + mixedWavFile.length());
                    audioModel.isSelected = false;
                }
            } else {
                audioModel.isSelected = false;
            }
        } else if (audioSegments.size() == 1) {
            // The caller's own segment object is reused, so the field writes below change it in
            // audioSegments too.
            audioModel = audioSegments.get(0);
        } else {
            audioModel = new AudioTrackInfo();
            audioModel.isSelected = false;
        }
        audioModel.startTimeUs = 0;
        audioModel.endTimeUs = totalTime * 1000L;
        audioModel.volume = vZoom;
        audioModel.sampleRate = model.sampleRate;
        audioModel.channel = model.channel;
        audioModel.bitrate = model.bitrate;
        return audioModel;
    }

    /**
     * Unselected segments are passed along as well; the recorder audio is added only when
     * selected. The merged result supplies the muxer track's format.
     */
    private AudioTrackInfo mergeTracks(List<AudioTrackInfo> audioSegments, AudioTrackInfo audioModel) {
        List<AudioTrackInfo> tracks = new ArrayList<>();
        if (audioSegments.size() > 0) {
            tracks.addAll(audioSegments);
        }
        if (audioModel.isSelected) {
            tracks.add(audioModel);
        }
        return AudioUtils.mergeAudioInfo(tracks, log);
    }

    /**
     * Writes audioModel's startTimeUs to endTimeUs range into the muxer track: an AAC source is
     * copied as is through copyAacTrack, any other mime goes through extractAudioToWav.
     */
    private void writeTrack(BaseRecorder recorder, int muxerAudioTrackIndex, AudioTrackInfo audioModel) throws IOException, InterruptedException {
        String inMime = audioModel.mime;
        String mime = "audio/mp4a-latm";
        Logger.debug("AudioProcess", "inMime:" + inMime + " outMime:" + mime);
        log.append(" inMime:").append(inMime).append(" outMime:").append(mime).append(" audioPath:").append(audioModel.uri);
        // A null inMime fails this equality and takes the extract path.
        if (!mime.equals(inMime)) {
            AudioUtils.extractAudioToWav(recorder, audioModel.uri, muxerAudioTrackIndex, audioModel,
                    audioModel.startTimeUs, audioModel.endTimeUs, log);
        } else {
            AudioDecoder2.copyAacTrack(recorder, audioModel.uri, muxerAudioTrackIndex,
                    audioModel.startTimeUs, audioModel.endTimeUs, 0L);
        }
    }

    /**
     * Creates the muxer track as AAC-LC with the merged sample rate, channels, bitrate and max
     * buffer size, plus codec-specific data from AudioUtils, and returns the index from addTrack.
     */
    private int startMuxerTrack(AudioTrackInfo model) {
        log.append(" startMuxer() ");
        Logger.debug("AudioProcess", "startMuxer() " + model);
        MediaFormat mediaFormat = MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AAC,
                model.sampleRate, model.channel);
        mediaFormat.setInteger(MediaFormat.KEY_BIT_RATE, model.bitrate);
        mediaFormat.setInteger(MediaFormat.KEY_AAC_PROFILE, MediaCodecInfo.CodecProfileLevel.AACObjectLC);
        mediaFormat.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, model.maxBufferSize);
        AudioUtils.setAacCodecSpecificData(mediaFormat, MediaCodecInfo.CodecProfileLevel.AACObjectLC,
                model.sampleRate, model.channel);
        return config.addTrack(false, mediaFormat);
    }

    @Override
    protected void decode() throws InterruptedException, ClosedByInterruptException {
        int muxerAudioTrackIndex = -1;
        AudioTrackInfo audioModel = config.getEncoderConfig();
        if (audioModel == null) {
            audioModel = new AudioTrackInfo();
        }
        List<VideoTrackInfo> videoModels = config.getSegments();
        AudioTrackInfo vAudioModel;
        boolean hasVideoAudio = false;
        List<AudioTrackInfo> audioSegments = new ArrayList<>();
        if (videoModels != null) {
            for (VideoTrackInfo model : videoModels) {
                vAudioModel = AudioUtils.extractAudioModel(model.uri, log);
                // The segment's bitrate and keyFrameInterval values are treated as milliseconds
                // for its clip range, e.g. 1500 becomes 1500000 µs.
                vAudioModel.startTimeUs = model.bitrate * 1000L;
                vAudioModel.endTimeUs = model.keyFrameInterval * 1000L;
                vAudioModel.volume = 1f;
                if (!hasVideoAudio && vAudioModel.isSelected) {
                    hasVideoAudio = true;
                }
                audioSegments.add(vAudioModel);
            }
        }
        // Length of the recorder audio in ms, e.g. start 0 and end 8000000 µs give 8000.
        int totalTime = (int) ((audioModel.endTimeUs - audioModel.startTimeUs) / 1000);
        Logger.debug("AudioProcess", "totalTimeMs:" + totalTime);
        try {
            Logger.debug("AudioProcess", "hasVideoAudio:" + hasVideoAudio + " audioModel:" + audioModel.isSelected);

            // No selected audio anywhere: return without a track, and finally calls
            // addTrack(false, null).
            if (!hasVideoAudio && !audioModel.isSelected) {
                return;
            }

            // startMuxer()
            AudioTrackInfo mergedAudioModel = mergeTracks(audioSegments, audioModel);
            // The track is created before any branch writes, so each branch below writes into this
            // one index.
            muxerAudioTrackIndex = startMuxerTrack(mergedAudioModel);

            if (hasVideoAudio) {
                // mix video audios to vAudioModel
                // mix vAudioModel with encoder audio to mixPath
                if (audioModel.isSelected) {
                    AudioTrackInfo vAudioModel2;
                    float vZoom = config.getZoom();
                    vAudioModel2 = mixAudio(audioSegments, mergedAudioModel, totalTime, vZoom, log);
                    File mixPath = null;
                    if (vAudioModel2.isSelected) {
                        // mix with encoder audio to mixedWavFile
                        List<AudioTrackInfo> audioList = new ArrayList<>();
                        audioList.add(vAudioModel2);
                        audioList.add(audioModel);
                        primaryMixer = new AudioMixer(audioList, executor, 2);
                        mixPath = primaryMixer.mix();
                    }
                    // Null when the segment mix was not selected or primaryMixer.mix returned
                    // null; the fallback writes a single source unmixed.
                    if (mixPath != null) {
                        AudioDecoder2.encodeToRecorder(config, Uri.fromFile(mixPath),
                                mergedAudioModel.sampleRate, mergedAudioModel.channel, mergedAudioModel.bitrate,
                                muxerAudioTrackIndex);
                    } else {
                        log.append(" mixPath=null ").append(audioModel.isSelected).append(vAudioModel2.isSelected);
                        Logger.error("AudioProcess", "mixPath==null audioModel.hasAudio:" + audioModel.isSelected + " videoModel.hasAudio:" + vAudioModel2.isSelected);
                        // Falls back to the recorder audio alone.
                        if (audioModel.isSelected) {
                            writeTrack(config, muxerAudioTrackIndex, audioModel);
                        } else if (vAudioModel2.isSelected) {
                            writeTrack(config, muxerAudioTrackIndex, vAudioModel2);
                        }
                    }
                } else {
                    // Several segments are mixed and re-encoded; if the mix fails, nothing is
                    // written to the track.
                    if (audioSegments.size() > 1) {
                        AudioTrackInfo vAudioModel2 =
                                mixAudio(audioSegments, mergedAudioModel, totalTime, config.getZoom(), log);
                        if (vAudioModel2.isSelected) {
                            AudioDecoder2.encodeToRecorder(config, vAudioModel2.uri, vAudioModel2.sampleRate, vAudioModel2.channel,
                                    vAudioModel2.bitrate, muxerAudioTrackIndex);
                        } else {
                            Logger.error("AudioProcess", "vAudioModel.hasAudio[false]" + vAudioModel2);
                            log.append(" (error)vAudioModel.hasAudio[false]");
                        }
                    } else {
                        // With exactly one segment and hasVideoAudio true, that segment has audio
                        // and is written directly.
                        writeTrack(config, muxerAudioTrackIndex, hasVideoAudio ? audioSegments.get(0) : audioModel);
                    }
                }
            } else {
                // Only the recorder audio is selected.
                writeTrack(config, muxerAudioTrackIndex, audioModel);
            }
        } catch (InterruptedException | ClosedByInterruptException e) {
            // Interruptions are rethrown untouched, so cancellation skips the dummy sample below.
            throw e;
        } catch (Exception e) {
            log.append(" writeDummyAudio:").append(muxerAudioTrackIndex);
            log.append(e.getMessage());
            e.printStackTrace();
            CrashReporter.logException(e);
            // A track exists but writing failed, so a single one-byte zero sample at time 0,
            // flagged end-of-stream, is written into it.
            if (muxerAudioTrackIndex != -1) {
                ByteBuffer buffer = ByteBuffer.allocate(1);
                buffer.put((byte) 0);
                buffer.flip();
                MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
                info.presentationTimeUs = 0;
                info.size = buffer.limit();
                info.flags = MediaCodec.BUFFER_FLAG_END_OF_STREAM;
                config.writeSampleData(muxerAudioTrackIndex, buffer, info);
            }
        } finally {
            Logger.debug("AudioProcess", "finally muxerAudioTrackIndex=" + muxerAudioTrackIndex);
            log.append(" finally ");
            // Reached on the early return or when failure came before startMuxerTrack; addTrack
            // still receives a null format.
            if (muxerAudioTrackIndex == -1) {
                config.addTrack(false, null);
            }
        }
    }

    @Override
    protected void release() {
        Logger.debug("AudioProcess", "finally");
    }

    /**
     * Cancels the workers of any mixer created so far before the base error handling.
     */
    @Override
    protected void handleError(Exception e) {
        if (primaryMixer != null) {
            primaryMixer.cancelWorkers();
        }
        if (secondaryMixer != null) {
            secondaryMixer.cancelWorkers();
        }
        super.handleError(e);
    }
}
