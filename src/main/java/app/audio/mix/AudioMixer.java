/*
 * Mixes a list of AudioTrackInfo segments into one 16-bit WAV file. mix calls initParams, which
 * takes the target channel count and sample rate from AudioUtils.mergeAudioInfo. mixAll then
 * submits one AudioAdjuster per segment to the executor and waits on a shared latch for at least
 * 180 s. Next, mixSegments opens each worker's PCM file: mode 2 overlays the tracks through
 * mixStereo, mode 1 plays them one after another through mixMono, and any other mode writes no
 * samples. Every sample goes through writeSample, which applies the optional fades using
 * totalBytes and fadeWindow and clamps to 16 bits, and the PCM output is finally wrapped as WAV.
 * The fields set during one mix call are read by later steps of the same call.
 */
package app.audio.mix;

import android.media.AudioFormat;
import android.util.Log;

import app.audio.AudioUtils;
import app.audio5.WavWriter;
import logging.Logger;
import app.media2.FileUtils;
import app.media3.AudioTrackInfo;
import crashlog.CrashReporter;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class AudioMixer {
    private static final String TAG = "AudioMixer";

    private final StringBuilder log = new StringBuilder("AudioMixer");
    /**
     * Per segment: selected, not marked as failed by its worker, and its decoded file exists; set
     * in mixSegments.
     */
    private boolean[] active;
    private final int mixMode;
    private final boolean fadeIn;
    private final boolean fadeOut;
    protected int channels;
    protected int sampleRate;
    /**
     * Length in bytes of the fade ramp at each end of the output.
     */
    private long fadeWindow;
    /**
     * Counts bytes, not samples (2 per sample), so it can be compared directly with totalBytes and
     * fadeWindow.
     */
    private long samplesWritten;
    /**
     * Expected output length in bytes; fade out starts at totalBytes - fadeWindow.
     */
    private long totalBytes;
    /**
     * Decoded PCM file per segment, at the same index as in segments; deleted after every mix
     * call.
     */
    private File[] outFiles;
    private final ExecutorService executor;
    /**
     * Raw list; each element is cast to AudioTrackInfo where it is read.
     */
    private final List segments;
    private AudioAdjuster[] workers;

    public AudioMixer(List segments, ExecutorService executor, int mixMode) {
        this(segments, executor, mixMode, false, false);

    }

    public AudioMixer(List segments,
                      ExecutorService executor,
                      int mixMode,
                      boolean fadeIn,
                      boolean fadeOut) {
        this.executor = executor;
        this.segments = segments;
        this.mixMode = mixMode;
        this.fadeIn = fadeIn;
        this.fadeOut = fadeOut;
    }

    private File mixAll() throws IOException, InterruptedException, TimeoutException {
        Logger.d(TAG, "mix()");

        final int numOfAudio = segments.size();
        // An empty list throws here, and mix catches it and returns null.
        if(numOfAudio == 0){
            throw new RuntimeException("numOfAudio==0");
        }

        boolean hasAudio = false;
        for (int i = 0; i < numOfAudio; i++) {
            AudioTrackInfo segment = (AudioTrackInfo)segments.get(i);
            if(segment.isSelected){
                hasAudio = true;
                break;
            }
        }

        // When no segment is selected, no worker is started and null is returned.
        if(hasAudio) {

            outFiles = new File[numOfAudio];
            workers = new AudioAdjuster[numOfAudio];
            // One count per segment, unselected ones included, because every worker counts down in
            // its finally block.
            final CountDownLatch latch = new CountDownLatch(numOfAudio);

            // longest segment in mode 2, sum of all segments in mode 1
            long totalTimeUs = 0;

            for (int i = 0; i < numOfAudio; i++) {
                AudioTrackInfo segment = (AudioTrackInfo)segments.get(i);
                outFiles[i] = FileUtils.getCacheFile("decode_pcm_" + i + ".pcm");
                // The workers take the channels and sampleRate set by initParams, so initParams
                // must run first.
                workers[i] = createWorker(latch, segment, i, channels, sampleRate, outFiles[i]);
                executor.execute(workers[i]);

                switch(mixMode){
                    case 2:
                        totalTimeUs = Math.max(totalTimeUs, segment.endTimeUs - segment.startTimeUs);
                        break;

                    case 1:
                        totalTimeUs += segment.endTimeUs - segment.startTimeUs;
                        break;
                }
            }

            // In any other mode totalTimeUs stays 0, so totalBytes and fadeWindow are 0.
            setMixLength(totalTimeUs);

            Logger.d(TAG, "totalBytes:" + totalBytes);
            Logger.d(TAG, "totalTimeUs:" + totalTimeUs);

            // The timeout scales with the audio. In mode 2, a longest segment of 30 s with 3
            // segments gives 30 * 3 * 2 = 180 s; in mode 1, 120 s in total gives 240 s. Integer
            // division drops fractional seconds.
            int waitSeconds = 0;
            if(mixMode == 2){
                waitSeconds = (int)((totalTimeUs / 1000000L) * numOfAudio *2);
            } else if(mixMode == 1){
                waitSeconds = (int)((totalTimeUs / 1000000L) *2);
            }

            Logger.d(TAG, "waitSeconds:"+waitSeconds);

            log.append(" await():").append(waitSeconds);
            waitSeconds = Math.max(180, waitSeconds); //3 mins
            // Returns false if the latch has not reached zero within the timeout.
            boolean await = latch.await(waitSeconds, TimeUnit.SECONDS);
            log.append(await);
            Logger.i("await() "+ await);
            if(!await){
                // mix catches this, flushes the logs and returns null.
                throw new TimeoutException("Process audio takes too long time");
            }

            return mixSegments(numOfAudio);
        } else {
            Logger.d(TAG, "No audio found.");
        }
        return null;
    }

    // Overlays all active tracks until the longest one ends; repeating tracks restart from the beginning.
    private void mixStereo(
            final float[] volumes,
            final boolean[] isRepeat,
            float sumVolume,
            final int leastAudio,
            final FileInputStream[] streams,
            final BufferedOutputStream outBos) throws IOException, InterruptedException {
        boolean reachedEnd = false;
        // Per-track byte count of the current block; -1 marks end of file.
        final int[] bytesRead = new int[volumes.length];
        final byte[][] pcmBytes = new byte[volumes.length][65536];
        final boolean[] sideEnd = new boolean[isRepeat.length];
        //Normalization
        for (int i = 0; i < volumes.length; i++) {
            // Each volume becomes its share of the sum of active volumes. For example, 1.0 and 0.5
            // become 0.667 and 0.333, so two full-scale inputs add up to about full scale.
            // Inactive tracks keep volume 0.
            volumes[i] = volumes[i] / sumVolume;
            Logger.d(TAG, "volume:" + volumes[i] + " length:" + volumes.length);
        }
        while (!Thread.currentThread().isInterrupted()) {
            for (int a = 0; a < outFiles.length; a++) {
                if (active[a]) {
                    // A non-repeating track that has ended is not read again; its bytesRead stays
                    // -1.
                    if (!sideEnd[a]) {
                        bytesRead[a] = streams[a].read(pcmBytes[a]);
                    }
                    if (bytesRead[a] == -1) { //EOF
                        // leastAudio is the longest active segment, and its end ends the whole
                        // mix, before this round's blocks are summed.
                        if (a == leastAudio) {
                            reachedEnd = true;
                            break;
                        }
                        // A repeating track is reopened and read again from its first byte.
                        if (isRepeat[a]) {
                            streams[a].close();
                            streams[a] = new FileInputStream(outFiles[a].getAbsolutePath());
                            bytesRead[a] = streams[a].read(pcmBytes[a]);
                        } else {
                            //Side ended
                            sideEnd[a] = true;
                        }
                    }
                }
            }
            if (reachedEnd) {
                return;//Actual end of mix
            }
            // For each 16-bit position in the block, each track adds a contribution only if its
            // current block reaches that position. When no track adds anything, no sample is
            // written, so the output follows the longest block read in the round.
            for (int i = 0; i < pcmBytes[0].length - 1; i += 2) {
                int res = 0;
                boolean allZero = true;
                for (int a = 0; a < pcmBytes.length; a++) {
                    boolean notEof = i < bytesRead[a];
                    if(active[a] && notEof && !sideEnd[a]){
                        byte[] pcmByteArray = pcmBytes[a];
                        // The low byte comes first: bytes 0x34, 0x12 give 0x1234 = 4660.
                        short val = (short) ((pcmByteArray[i + 1] & 0xff) << 8 | (pcmByteArray[i] & 0xff));
                        float newVal = res + val * volumes[a];
                        // The running sum is truncated to int after each track; clamping happens
                        // only in writeSample.
                        res = (int)newVal;
                        allZero = false;
                    }
                }
                if(!allZero) {
                    writeSample(outBos, res);
                }
            }
        }
        // The read loop only exits normally through the return above, so reaching this point means
        // the thread was interrupted.
        throw new InterruptedException();
    }

    // Writes the tracks one after another, padding each with silence up to its expected length.
    private void mixMono(
            final float[] volumes,
            final FileInputStream[] streams,
            final BufferedOutputStream outBos
            ) throws IOException, InterruptedException {
        byte[] pcmByteArray = new byte[65536];

        nextTrack:
        for (int i = 0; i < outFiles.length; i++) {//For each track
            long bytesRead = 0;
            AudioTrackInfo segment = (AudioTrackInfo) segments.get(i);
            // Expected byte length of this track at 16 bits per sample: 5 s of stereo at 44100 Hz
            // gives 5000000 * 2 * 2 * 44100 / 1000000 = 882000.
            long lenMediaAudio = ((segment.endTimeUs - segment.startTimeUs) * 2
                    * channels * sampleRate) / 1000000;
            if (active[i]) {
                while (!Thread.currentThread().isInterrupted()) {
                    final int numOfBytes = streams[i].read(pcmByteArray);
                    // A result of 0 or -1 both count as the end of this track.
                    if (numOfBytes > 0) {
                        bytesRead += numOfBytes;
                        for (int j = 0; j < numOfBytes - 1; j += 2) {
                            short val = (short) ((pcmByteArray[j + 1] & 0xff) << 8
                                    | (pcmByteArray[j] & 0xff));
                            // Volumes here are not normalized; values beyond 16 bits are clamped
                            // in writeSample.
                            writeSample(outBos, (int) (val * volumes[i]));
                        }
                    } else {
                        Logger.d(TAG, "numOfBytes:"+lenMediaAudio+" bytesRead:"+bytesRead);
                        int align = 4;
                        // Rounded down to whole 4-byte units, for example 882002 to 882000.
                        // Silence makes up only a shortfall, and a longer track is not cut.
                        lenMediaAudio = (lenMediaAudio / align) * align;
                        if(lenMediaAudio > bytesRead) {
                            long lenToWrite = lenMediaAudio - bytesRead;
                            writeSilence(outBos, lenToWrite);
                        }
                        continue nextTrack;
                    }
                }
                throw new InterruptedException();
            } else {
                int align = 4;
                lenMediaAudio = (lenMediaAudio / align) * align;
                // An inactive track is written as silence of its full length, so the tracks after
                // it keep their positions in time.
                writeSilence(outBos, lenMediaAudio);
            }
        }
    }

    /**
     * Sets totalBytes, the expected output size in bytes at 16-bit samples, and fadeWindow for a
     * mix of totalTimeUs. Example: 10 s of stereo at 44100 Hz gives 10 * 44100 * 2 * 2 = 1764000.
     * The fade lasts 10% of the mix, capped at 2 s. A 10 s mix fades over 1 s; a 60 s mix fades
     * over 2 s.
     */
    private void setMixLength(long totalTimeUs) {
        float TICK_INTERVAL = 1000000f;
        this.totalBytes = (long)(totalTimeUs / TICK_INTERVAL * sampleRate * channels * 2);
        long fadeTimeUs = Math.min(2000000L, (long)(totalTimeUs * 0.1));
        this.fadeWindow = (long)(fadeTimeUs / TICK_INTERVAL * sampleRate * channels * 2);
    }

    private void deleteTempFiles(){
        Logger.d(TAG, "release");
        // outFiles is still null when mixAll returned before creating the files.
        if(outFiles != null){
            for (File file : outFiles) {
                if (file.exists()) {
                    file.delete();
                }
            }
        }
    }

    /**
     * Writes zeros directly rather than through writeSample, so silence does not advance
     * samplesWritten or get faded. The interrupt flag is checked before every byte.
     */
    private void writeSilence(BufferedOutputStream outBos, long lenToWrite) throws IOException, InterruptedException {
        for (int i = 0; i < lenToWrite; i++) {
            if(Thread.currentThread().isInterrupted()){
                throw new InterruptedException();
            }
            outBos.write(0);
        }
    }

    private void writeSample(BufferedOutputStream outBos, int inputVal) throws IOException {
        samplesWritten += 2; // 2 bytes per 16-bit sample
        float performFadeIn = 1;
        float adjustedIn;
        // The fade-in factor rises linearly with bytes written. With a 1 s stereo 44100 Hz window
        // (fadeWindow 176400), 88200 bytes in gives a factor of 0.5.
        if (samplesWritten <= fadeWindow) {
            if (fadeIn) {
                adjustedIn = (samplesWritten);
                performFadeIn = adjustedIn * 1f / fadeWindow;
            }
        } else if (samplesWritten >= totalBytes - fadeWindow) {
            if (fadeOut) {
                adjustedIn = totalBytes - samplesWritten;
                performFadeIn = Math.max(0f, adjustedIn * 1f / fadeWindow);
            }
        }
        // Apply the fade factor
        int sample = (int) (inputVal * performFadeIn);

        // Clamp the sample value to stay within the 16-bit PCM range
        if (sample > Short.MAX_VALUE) {
            sample = Short.MAX_VALUE; // Cap at 32767
        } else if (sample < Short.MIN_VALUE) {
            sample = Short.MIN_VALUE; // Cap at -32768
        }

        // Write the sample as two bytes (16-bit PCM, little-endian)
        int LS = sample & 0xFF;
        outBos.write((byte) LS);
        int MS = (sample >>> 8) & 0xFF;
        outBos.write((byte) MS);

    }

    public File mix(){
        File path = null;
        try {
            long start = System.currentTimeMillis();
            initParams();
            path = mixAll();
            Logger.d(TAG, "Audio Mix Processing Time:" + (System.currentTimeMillis() - start));
        } catch (InterruptedException e){
            e.printStackTrace();
            // The interrupt flag is restored so that callers can see it; the logs are not flushed
            // on this path.
            Thread.currentThread().interrupt();
        } catch (Exception e) {
            e.printStackTrace();
            log.append(e.getMessage());
            log.append(Log.getStackTraceString(e));
            // Only reports this mixer's and each worker's logs; the tasks are not stopped.
            cancelWorkers();
        } finally {
            // The decoded segment files are removed whether the mix succeeded or not; the result
            // is null on any failure.
            deleteTempFiles();
            log.append(" done");
        }
        Logger.d(TAG, " call() path:"+path);
        return path;
    }

    /**
     * Protected factory, so a subclass can supply its own worker type.
     */
    protected AudioAdjuster createWorker(CountDownLatch latch,
                                         AudioTrackInfo segment,
                                         int i,
                                         int channels,
                                         int sampleRate,
                                         File file) {
        return new AudioAdjuster(latch, segment, i, channels, sampleRate, file);
    }

    /**
     * The merged channel count and sample rate become the target for every worker and for the
     * output WAV.
     */
    protected void initParams() {
        Logger.d(TAG, "initParams()");
        AudioTrackInfo mergeAudioInfo = AudioUtils.mergeAudioInfo(segments, log);
        channels = mergeAudioInfo.channel;
        sampleRate = mergeAudioInfo.sampleRate;

        Logger.d(TAG, "minChannels:"+channels);
        Logger.d(TAG, "minSampleRate:"+sampleRate);

        log.append(" mode:").append(mixMode);
        log.append(" minSampleRate:").append(sampleRate);
        log.append(" minChannels:").append(channels);
        log.append(" numOfAudio:").append(segments.size());
        log.append(" mixMode:").append(mixMode);

    }

    /**
     * Opens the decoded file of each active segment, runs the mix for the current mode into a PCM
     * file, closes the inputs, and returns the WAV made from that file, or null when no segment is
     * active.
     */
    protected File mixSegments(int numOfAudio) throws IOException, InterruptedException {
        boolean allError = true;
        active = new boolean[numOfAudio];
        final float[] volumes = new float[numOfAudio];
        final FileInputStream[] streams = new FileInputStream[numOfAudio];
        final boolean[] isRepeat = new boolean[numOfAudio];
        float sumVolume = 0;
        long maxAudioDurationUs = 0;
        int leastIndex = 0;

        for (int i = 0; i < numOfAudio; i++) {
            AudioTrackInfo segment = (AudioTrackInfo)segments.get(i);
            Logger.d(TAG, "hasAudio:" + segment.isSelected
                    + " hasError:" +segment.isEnabled
                    + " isRepeat:" +segment.isDefault);
            log.append(String.format(" [%s:%s, %s, %s, %s, %s] ",
                    i,
                    segment.isSelected,
                    segment.isEnabled,
                    segment.startTimeUs,
                    segment.endTimeUs,
                    outFiles[i].exists()));

            isRepeat[i] = segment.isDefault;
            // A worker sets isEnabled to true on error, so only segments without that flag are
            // used.
            active[i] = segment.isSelected && !segment.isEnabled && outFiles[i].exists();

            if (active[i]) {
                allError = false;
            } else {
                // Inactive segments get no stream and keep volume 0, so they add nothing to
                // sumVolume.
                continue;
            }
            streams[i] = new FileInputStream(outFiles[i].getAbsolutePath());
            volumes[i] = segment.volume;
            sumVolume += volumes[i];
            long duration = segment.endTimeUs - segment.startTimeUs;
            // Strictly greater keeps the first of equal durations; this index tells mixStereo
            // which track's end ends the mix.
            if(duration > maxAudioDurationUs){
                maxAudioDurationUs = duration;
                leastIndex = i;
            }
        }

        if(allError){
            log.append(" allError");
            return null;
        }
        if(mixMode == 2){
            // In mode 2 the length and fade are recomputed from the longest active segment, which
            // can be shorter than the longest segment used in mixAll.
            setMixLength(maxAudioDurationUs);
        }

        long start = System.currentTimeMillis();
        String outPcmFileName = "out_pcm_" + mixMode + ".pcm";
        File outPcmFile = FileUtils.getExternalFile("Audios", outPcmFileName , true);
        Logger.d(TAG, "outPcmFile:"+outPcmFile.getAbsolutePath());

        try(BufferedOutputStream outBos = new BufferedOutputStream(new FileOutputStream(outPcmFile), 65536);) {
            log.append(" mixing");
            Logger.d(TAG,"mixing");
            // Reset so that the fades are measured from the start of this output.
            samplesWritten = 0;
            if(mixMode == 2){
                mixStereo(volumes, isRepeat, sumVolume, leastIndex, streams, outBos);
            }else if(mixMode == 1){
                mixMono(volumes, streams, outBos);
            }
        } finally {
            for (int i = 0; i < numOfAudio; i++) {
                // Only active indices had a stream opened.
                if(active[i]) {
                    streams[i].close();
                }
            }
            long time = (System.currentTimeMillis() - start);
            Logger.d(TAG,"mixing time:" + time);
            log.append(" time:").append(time);
        }
        // Checked after the streams are closed, so an interrupted mix yields no WAV.
        if(Thread.currentThread().isInterrupted()){
            throw new InterruptedException();
        }
        Logger.d(TAG, "outPcmFile done, size:" + outPcmFile.length());
        log.append(outPcmFile.getAbsolutePath());
        log.append(" size:").append(outPcmFile.length())
           .append(" exists:").append(outPcmFile.exists());
        return pcmToWav(outPcmFile);

    }

    public void cancelWorkers(){
        CrashReporter.log(log.toString());
        if (workers != null) {
            for (AudioAdjuster task : workers) {
                if (task != null) {
                    task.flushLog();
                }
            }
        }
    }

    protected File pcmToWav(File outPcmFile) throws IOException, InterruptedException {
        log.append(" pcm2wav");
        Logger.d(TAG, "pcm2wav");
        String outWavFileName = "out_wav_" + mixMode + ".wav";
        File outWavFile = FileUtils.getExternalFile("Audios", outWavFileName , true);

        // A count of 2 gives a stereo mask; any other count gives mono.
        int channelMask = channels == 2 ? AudioFormat.CHANNEL_IN_STEREO : AudioFormat.CHANNEL_IN_MONO;
        WavWriter.writeWavFile(sampleRate, channelMask, channels, outPcmFile, outWavFile);
        // The intermediate PCM file is removed once the WAV has been written.
        outPcmFile.delete();

        Logger.d(TAG, "pcm2wav done, size:" + outWavFile.length());
        log.append(outWavFile.getAbsolutePath());
        log.append(" size:").append(outWavFile.length())
           .append(" exists:").append(outWavFile.exists());
        return outWavFile;
    }

}
