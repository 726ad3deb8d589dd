/*
 * Runs as one worker task that decodes a segment's time range into a PCM file and then rewrites
 * that file in place through up to three steps: an upmix chosen by a computed format code, a
 * channel conversion and a resample. Each step writes to a per-index cache file that then replaces
 * the PCM file, so every step reads the previous step's output. The caller's latch is counted down
 * on every path, so a thread waiting on it is released whether the worker succeeds, fails or is
 * interrupted. The outcome goes back to the caller through segment.isEnabled, which is set to true
 * when the output is missing or empty or an unexpected error occurs. The text log is only handed
 * to the crash reporter on such an error or when flushLog is called.
 */
package app.audio.mix;

import android.net.Uri;
import android.util.Log;

import app.audio.AudioUtils;
import app.audio5.AudioDecoder2;
import logging.Logger;
import app.media2.FileUtils;
import app.media2.FormatUtils;
import app.media3.AudioTrackInfo;
import crashlog.CrashReporter;

import java.io.File;
import java.io.IOException;
import java.nio.channels.ClosedByInterruptException;
import java.util.concurrent.CountDownLatch;

/**
 * Decodes an audio segment to PCM and converts it to the target channel count and sample rate.
 */
public class AudioAdjuster implements Runnable {
    private static final String TAG = "AudioAdjust";

    /**
     * Shared by all workers of one mix; each run counts it down once, in the finally block.
     */
    protected final CountDownLatch doneLatch;
    protected final File pcmFile;
    private final int targetChannels;
    private final int targetSampleRate;
    protected final AudioTrackInfo segment;
    private final int index;
    /**
     * Time of the previous logged step, so each logStep entry shows the milliseconds spent since
     * then; reset at the start of run.
     */
    private long lastLogTime;
    protected final StringBuilder log;

    public AudioAdjuster(CountDownLatch latch,
                         AudioTrackInfo segment,
                         int index,
                         int targetChannels,
                         int targetSampleRate,
                         File pcmFile) {
        this.doneLatch = latch;
        this.segment = segment;
        this.index = index;
        this.targetChannels = targetChannels;
        this.targetSampleRate = targetSampleRate;
        this.pcmFile = pcmFile;
        log = new StringBuilder("AudioAdjust"+index);
    }

    /**
     * Acts as a checkpoint between steps: it aborts with InterruptedException if the thread was
     * interrupted, and throws when the PCM file has length 0 (also the case when it is missing),
     * which run handles as a failure that marks the segment.
     */
    private void logStep(String step) throws InterruptedException {
        if(Thread.currentThread().isInterrupted()){
            throw new InterruptedException();
        }
        long fileSize = pcmFile.length();
        log.append(" canRead:").append(pcmFile.canRead())
           .append(" exist:").append(pcmFile.exists());
        if(fileSize == 0){
            throw new RuntimeException(" PcmFile size is not valid.");
        }
        long now = System.currentTimeMillis();
        String dur = "|"+index+step+ FormatUtils.formatFileSize(fileSize) + " "+(now-lastLogTime);
        Logger.d(TAG, dur);
        log.append(dur);
        lastLogTime = now;
    }

    /**
     * Protected hook, so a subclass can supply another decoder; the log builder is passed on so
     * the decoder can add to this worker's log.
     */
    protected void decodeToPcm(
            Uri uri, File outputPcmFile,
            long offsetUs,
            long endUs,
            StringBuilder log) throws IOException, InterruptedException {
        AudioDecoder2.decodeToPcm(uri, outputPcmFile, offsetUs, endUs, log);
    }

    public void flushLog() {
        CrashReporter.log(log.toString());
    }

    @Override
    public void run() {
        String info = " targetChannel:"+ targetChannels
                + " targetSampleRate:"+ targetSampleRate + segment.toString();
        Logger.d(TAG, info);
        log.append(info);

        // The name includes the index, so workers with different indexes never share a temp file.
        File temp = FileUtils.getCacheFile("adjust_pcm_" + index + ".pcm");

        lastLogTime = System.currentTimeMillis();
        try {
            if (segment.isSelected) {
                Logger.d(TAG, index + " sampleRate:" + segment.sampleRate
                        + " channels:" + segment.channel
                        + " starts, startTime:" + segment.startTimeUs
                        + " endTime:" + segment.endTimeUs
                        + " fileSize:" + FileUtils.getFileSizeText(segment.uri));
                if(Thread.currentThread().isInterrupted()){
                    throw new InterruptedException();
                }
                log.append(" start");
                decodeToPcm(segment.uri, pcmFile, segment.startTimeUs, segment.endTimeUs, log);
                // Throws here if decoding produced an empty file, so the later steps never run on
                // no data.
                logStep(" decodePCM:");

                long fileSize = pcmFile.length();
                int audioFormat = AudioUtils.calculateAudioBitrate(fileSize, segment,
                        (segment.endTimeUs - segment.startTimeUs));
                log.append(" audioFormat:").append(audioFormat);
                Logger.d(TAG,"audioFormat:" + audioFormat);
                // A result of 2 or of 0 or below leaves the file untouched; any other positive
                // value goes through the upmix.
                if (audioFormat != 2 && audioFormat > 0) {
                    AudioUtils.upmixPcmToStereo(pcmFile, temp, audioFormat);
                    // Replace the PCM file with the converted temp so the next step reads the
                    // converted data.
                    pcmFile.delete();
                    temp.renameTo(pcmFile);
                }
                logStep(" re-format:");

                if (segment.channel != targetChannels) {
                    int channelIn = segment.channel;
                    AudioUtils.convertChannels(pcmFile, temp, channelIn, targetChannels);
                    pcmFile.delete();
                    temp.renameTo(pcmFile);
                }
                logStep(" re-channels:");

                if (segment.sampleRate != targetSampleRate) {
                    int sampleRateIn = segment.sampleRate;
                    // Runs after the channel step, so the data it reads already has targetChannels
                    // channels.
                    AudioUtils.resamplePcm(pcmFile, temp, sampleRateIn, targetSampleRate, targetChannels);
                    pcmFile.delete();
                    temp.renameTo(pcmFile);
                }
                logStep(" resample:");

                // Missing or empty output is the error condition for this segment.
                boolean hasError = !pcmFile.exists() || pcmFile.length() <= 0;
                segment.isEnabled = hasError;
                log.append(" hasError:").append(hasError);

            } else {
                log.append(" noAudio");
                // An unselected segment leaves an empty file in place of decoded audio.
                pcmFile.createNewFile();
            }
        } catch (ClosedByInterruptException | InterruptedException e){
            e.printStackTrace();
            log.append(e.getMessage());
        } catch (Throwable e) {
            e.printStackTrace();
            segment.isEnabled = true;
            log.append(e.getMessage());
            log.append(Log.getStackTraceString(e));
            log.append(pcmFile.getAbsolutePath());
            CrashReporter.log(log.toString());
            CrashReporter.logException(e);
        } finally {
            // Counting down here keeps a waiting mixer from blocking until its timeout when this
            // worker fails.
            doneLatch.countDown();
            if (temp.exists()) {
                temp.delete();
            }
            String countDown = index+" countDown";
            log.append(countDown);
            Logger.d(TAG, countDown);
        }

    }

}
