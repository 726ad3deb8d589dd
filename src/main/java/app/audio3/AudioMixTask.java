/*
 * Prepares an AudioMixer with the given clips and counts down a shared latch once that step has
 * finished or failed. It then drains the mixer chunk by chunk into a PCM file with a fixed name in
 * the "Audios" external folder. The mixer exposes one byte array, and each write uses the length
 * that mixChunk returns for it. The mixer is destroyed in a finally after success or failure. A
 * StringBuilder gathers error and file details that release() passes to the crash reporter.
 */
package app.audio3;

import app.media2.FileUtils;
import app.media3.AudioTrackInfo;

import audio.mixer.AudioMixer;

import crashlog.CrashReporter;

import logging.Logger;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;

/**
 * Mixes the clips into a raw PCM file on the calling thread. Returns that file, or null if
 * mixing or writing the file failed.
 */
public class AudioMixTask implements Callable<File> {

    private final boolean loop;
    private final boolean fadeOut;
    private final AudioMixer mixer;
    private final AudioTrackInfo clip;
    private final List clips;
    private final int bufferSize;
    private final CountDownLatch latch;
    private final StringBuilder log = new StringBuilder("AudioMixService");

    public AudioMixTask(CountDownLatch latch, List tracks, int bufferSize,
                        AudioTrackInfo clip, boolean loop, boolean fadeOut) {
        this.latch = latch;
        this.clips = tracks;
        this.bufferSize = bufferSize;
        this.clip = clip;
        this.loop = loop;
        this.fadeOut = fadeOut;
        this.mixer = new AudioMixer();
    }

    private void stopMixer() {
        mixer.destroy();
    }

    private void releaseMixer() {
        mixer.initialize();
    }

    /**
     * Only prepares the clips; the call method runs initialize right after this, before any chunk
     * is mixed.
     */
    private void mix() {
        mixer.prepareClips(clips, clip, bufferSize, loop, fadeOut);
    }

    @Override
    public File call() throws InterruptedException {
        File pcmFile = null;
        try {
            try {
                mix();
                releaseMixer();
            } finally {
                Logger.debug("AudioMixService","countDown()");
                // Counted down in a finally, so a thread awaiting the latch is released even when
                // prepareClips or initialize throws; that exception then reaches the outer catch.
                latch.countDown();
            }
            pcmFile = FileUtils.getExternalFile("Audios", "out_pcm_.pcm", true);
            Logger.debug("AudioMixService","pcmFile:"+pcmFile.getAbsolutePath());
            // Fetched once. After each mixChunk call the loop writes the first len bytes of this
            // same array, and zero or a negative len ends the loop.
            byte[] buffer = mixer.getBuffer();
            // try-with-resources flushes and closes the 64 KiB buffered stream before the file
            // length is read below.
            try (BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(pcmFile),
                    65536)) {
                while (true) {
                    int len = mixer.mixChunk();
                    if (len <= 0) {
                        break;
                    }
                    bos.write(buffer, 0, len);
                }
            }
        } catch (Exception e) {
            log.append(" call():").append(e.getMessage());
            e.printStackTrace();
            // Any failure, including creating or writing the file, makes the method return null.
            pcmFile = null;
        } finally {
            stopMixer();
        }
        // Checked after cleanup, so an interrupt is reported by throwing even when the file was
        // fully written.
        if (Thread.currentThread().isInterrupted()) throw new InterruptedException();
        if (pcmFile != null) {
            Logger.debug("AudioMixService","pcmFile done, size:"+pcmFile.length());
            log.append(pcmFile.getAbsolutePath());
            log.append(" size:").append(pcmFile.length());
            log.append(" exists:").append(pcmFile.exists());
        }
        return pcmFile;
    }

    public int getProgress() {
        return mixer.getWaitTime();
    }

    public boolean isMixing() {
        return mixer.isAvailable();
    }

    /**
     * Only logs; it does not affect the written file.
     */
    public void release() {
        CrashReporter.log(log.toString());
        mixer.logTracks();
    }
}
