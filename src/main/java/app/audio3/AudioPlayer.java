/*
 * Plays a mix of clips through a 44.1 kHz stereo 16-bit streaming AudioTrack on its own thread.
 * prepare or prepareList stops any earlier run, posts BUFFERING, prepares the mixer and starts a
 * thread on run(). That thread initializes the mixer, posts READY, waits for play() and then
 * writes mixed chunks to the track. updateState posts each state to the main looper, so the
 * listener runs there with the source and whether the state is READY. One lock guards two
 * conditions: playCondition wakes the play thread for play or stop, and endedCondition wakes
 * waitForStop when a run finishes.
 */
package app.audio3;

import android.media.AudioAttributes;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTimestamp;
import android.media.AudioTrack;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import audio.mixer.AudioMixer;

import crashlog.CrashReporter;

import logging.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class AudioPlayer implements Runnable {

    public interface PlayerListener {
        void onStateChanged(Object source, boolean playing);
    }

    // States
    private static final int STATE_IDLE = 1;
    /**
     * Normal flow is IDLE, then BUFFERING on prepare, then READY once the buffer is initialized,
     * then ENDED, IDLE or ERROR. The current run thread's finally posts IDLE last.
     */
    private static final int STATE_BUFFERING = 2;
    private static final int STATE_READY = 3;
    private static final int STATE_ERROR = 4;
    private static final int STATE_ENDED = 5;

    private PlayerListener listener;
    private final Handler stateHandler;
    private final AudioTrack audioTrack;
    private final Lock lock;
    private final Condition playCondition, endedCondition;
    private final AudioMixer buffer;
    /**
     * Compared by reference in prepareInternal, so only the same object, not an equal one, counts
     * as the same source; it also rides along as msg.obj in each state message.
     */
    private Object source;
    /**
     * Holds the thread of the latest run; run's finally compares itself against it to decide
     * whether it owns cleanup.
     */
    private volatile Thread playThread;
    private volatile boolean stopRequested;
    private volatile boolean playRequested;
    private final AudioTimestamp timestamp;
    /**
     * Written from the play thread and read from callers, hence volatile.
     */
    private volatile int state;

    public AudioPlayer() {
        stateHandler = new Handler(Looper.getMainLooper(), this::handleMessage);
        int bufSize = AudioTrack.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_OUT_STEREO, AUDIO_FORMAT);
        // When the minimum cannot be computed, an 8192-byte track buffer is used instead.
        if (bufSize == AudioTrack.ERROR || bufSize == AudioTrack.ERROR_BAD_VALUE) {
            CrashReporter.log("AudioPlayerService: Invalid parameters for getMinBufferSize");
            bufSize = 8 * 1024;
        }
        AudioAttributes attributes = new AudioAttributes.Builder()
                .setLegacyStreamType(AudioManager.STREAM_MUSIC)
                .build();
        AudioFormat format = new AudioFormat.Builder()
                .setChannelMask(AudioFormat.CHANNEL_OUT_STEREO)
                .setEncoding(AudioFormat.ENCODING_PCM_16BIT)
                .setSampleRate(SAMPLE_RATE)
                .build();
        // Stream mode: audio is supplied only by the write calls in run().
        audioTrack = new AudioTrack(attributes, format,
                bufSize,
                AudioTrack.MODE_STREAM,
                AudioManager.AUDIO_SESSION_ID_GENERATE);

        Logger.debug("AudioPlayerService", "minBufferSize:" + bufSize);
        lock = new ReentrantLock();
        playCondition = lock.newCondition();
        endedCondition = lock.newCondition();
        buffer = new AudioMixer();
        timestamp = new AudioTimestamp();
        state = STATE_IDLE;
    }

    /**
     * Called from the current play thread's finally, or from waitForStop after a forced timeout;
     * either way it ends by posting IDLE.
     */
    private void stopPlayback() {
        if (audioTrack != null && audioTrack.getState() == AudioTrack.STATE_INITIALIZED) {
            audioTrack.stop();
        }
        if (buffer != null) {
            buffer.destroy();
        }
        updateState(STATE_IDLE);
    }

    private static final long MICROS_PER_SECOND = 1000000L;
    private static final int SAMPLE_RATE = 44100;
    private static final int AUDIO_FORMAT = AudioFormat.ENCODING_PCM_16BIT;
    /**
     * Multiplies before dividing to keep precision; for example 22050 frames give 22050 * 1000000
     * / 44100 = 500000 microseconds.
     */
    private long framesToMicros(long frames) {
        return (frames * MICROS_PER_SECOND) / SAMPLE_RATE;
    }

    private void initBuffer() {
        buffer.initialize();
    }

    private boolean handleMessage(Message message) {
        // Read once into a local, so release() clearing the field cannot null it between the check
        // and the call.
        PlayerListener l = listener;
        if (l != null) {
            // Only READY reports true; BUFFERING, ENDED, ERROR and IDLE all report false.
            l.onStateChanged(message.obj, message.what == STATE_READY);
        }
        // Returning false lets the Handler go on to its own handleMessage, which this plain
        // Handler leaves empty.
        return false;
    }

    private void prepareInternal(List clips, Object src, int position, boolean withTranstion, boolean loop) {
        if (state == STATE_READY || state == STATE_BUFFERING) {
            CrashReporter.log("AudioPlayerService, prepareInternal:" + state);
            // Preparing the same source while a run is active only stops that run and starts
            // nothing new.
            if (source == src) {
                requestStop();
                return;
            }
            // id changed
            waitForStop();
        }
        CrashReporter.log("AudioPlayerService, buffering");
        source = src;
        updateState(STATE_BUFFERING);
        // Cleared so the new thread waits for play before writing audio, and so a stop left from
        // the previous run does not end this one; a stop requested after this point is kept.
        playRequested = false;
        stopRequested = false;
        try {
            // If preparing or starting the thread throws, state returns to IDLE and no run is
            // active.
            buffer.prepareVideoTracks(clips, position, withTranstion, loop);
            // Replacing playThread makes an older thread still in its finally skip stopPlayback.
            playThread = new Thread(this);
            playThread.start();
        } catch (Exception e) {
            CrashReporter.log("AudioPlayerService, exception-idle");
            updateState(STATE_IDLE);
            e.printStackTrace();
        }
    }

    private void releaseBuffer() {
        if (buffer != null) {
            buffer.logTracks();
        }
    }

    private void updateState(int s) {
        Logger.debug("AudioPlayerService", "updateState:" + s);
        state = s;
        Message msg = Message.obtain();
        msg.what = s;
        msg.obj = source;
        stateHandler.sendMessage(msg);
    }

    /**
     * Waits in 200 ms slices for the play thread to leave READY or BUFFERING. After about 1.5 s,
     * once no play thread is alive to mix into the buffer, it forces stopPlayback from this
     * thread. await releases the lock, so the play thread can still signal.
     */
    private void waitForStop() {
        try {
            CrashReporter.log("AudioPlayerService, waitingStop() - start");
            // Sets the stop flag and interrupts the thread before the lock is taken here; the lock
            // is reentrant, so requestStop locking too is harmless.
            requestStop();
            lock.lock();
            long startTime = System.currentTimeMillis();
            boolean timedOut = false;
            while (state == STATE_READY || state == STATE_BUFFERING) {
                long currentTime = System.currentTimeMillis();
                long elapsed = currentTime - startTime;
                // For example, at 1600 ms with playThread null the loop breaks; at 1600 ms with
                // the thread still alive it awaits again.
                if (elapsed > 1500 && (playThread == null || !playThread.isAlive())) {
                    timedOut = true;
                    CrashReporter.log("AudioPlayerService, forcing state change after " + elapsed +
                            "ms, audioPlayingThread alive: " + (playThread != null && playThread.isAlive()));
                    break;
                }
                // A timeout returns false and the state is simply rechecked, so a signal that came
                // before this await began costs at most one 200 ms slice.
                boolean signaled = endedCondition.await(200, TimeUnit.MILLISECONDS);
                CrashReporter.log("AudioPlayerService, await " + (signaled ? "signaled" : "timed out") +
                        ", state=" + state + ", waited=" + (System.currentTimeMillis() - startTime) + "ms");
            }
            if (timedOut) {
                CrashReporter.log("AudioPlayerService, performing emergency cleanup");
                try {
                    // Posts IDLE, which ends a READY or BUFFERING state left behind by a thread
                    // that is no longer running.
                    stopPlayback();
                } catch (Exception e) {
                    CrashReporter.logException(e);
                }
                if (playThread != null && playThread.isAlive()) {
                    CrashReporter.log("AudioPlayerService, audio thread still alive after timeout");
                }
            }
            CrashReporter.log("AudioPlayerService, waitingStop() - end, took " + (System.currentTimeMillis() - startTime) + "ms, forced=" + timedOut);
        } catch (Exception e) {
            CrashReporter.logException(e);
        } finally {
            lock.unlock();
        }
    }

    public Object getSource() {
        return source;
    }

    public long getPosition() {
        // getTimestamp returns false when no timestamp is available yet, and the method then
        // returns -1.
        if (state != STATE_ERROR && audioTrack.getTimestamp(timestamp)) {
            long nanoTime = System.nanoTime();
            // Adds the time since the hardware timestamp; for example, framePosition 88200 gives
            // 2000000 µs, and 50 ms elapsed since then makes 2050000.
            return framesToMicros(timestamp.framePosition) + ((nanoTime - timestamp.nanoTime) / 1000L);
        }
        return -1L;
    }

    public boolean isBuffering() {
        return state == STATE_BUFFERING;
    }

    public boolean isPlaying() {
        // READY alone is not enough; play must also have been called.
        return state == STATE_READY && playRequested;
    }

    /**
     * Must follow prepare, since prepareInternal clears playRequested; a play() that arrives
     * before the run reaches its wait loop is still seen, because the loop checks the flag first.
     */
    public void play() {
        Logger.debug("AudioPlayerService", "playWhenReady()");
        try {
            lock.lock();
            playRequested = true;
            playCondition.signalAll();
        } finally {
            lock.unlock();
        }
    }

    public void prepare(Object src, boolean withTranstion, boolean loop) {
        ArrayList items = new ArrayList();
        items.add(src);
        // The single object is also the source, so calling prepare again with it while a run is
        // active stops that run.
        prepareInternal(items, src, 2, withTranstion, loop);
    }

    public void prepareList(List clips, int pos, boolean withTransition, boolean loop) {
        // The list itself is the source, so passing the same List instance again while a run is
        // active stops that run.
        prepareInternal(clips, clips, pos, withTransition, loop);
    }

    public void release() {
        CrashReporter.log("AudioPlayerService, release()");
        // Waits for the run to end before the track is released, so run() never writes to a
        // released track.
        waitForStop();
        // Messages still queued after this reach no listener.
        listener = null;
        source = null;
        audioTrack.release();
    }

    public void setListener(PlayerListener l) {
        listener = l;
    }

    public void requestStop() {
        try {
            lock.lock();
            stopRequested = true;
            playCondition.signalAll();
            if (playThread != null) {
                // An await in progress then ends with InterruptedException, and run() posts IDLE.
                playThread.interrupt();
            }
        } finally {
            lock.unlock();
        }
    }

    @Override
    public void run() {
        try {
            Logger.debug("AudioPlayerService", "init");
            initBuffer();
            // A stop that arrives while the mixer initializes returns before READY; the finally
            // still cleans up.
            if (stopRequested) {
                CrashReporter.log("AudioPlayerService, stop1");
                return;
            }
            CrashReporter.log("AudioPlayerService, ready");
            updateState(STATE_READY);
            Logger.debug("AudioPlayerService", "wait to play");
            try {
                lock.lock();
                while (!playRequested && !stopRequested) {
                    try {
                        CrashReporter.log("AudioPlayerService, waiting for play command");
                        boolean signaled = playCondition.await(500, TimeUnit.MILLISECONDS);
                        // A timed await throws if interrupted while waiting; this check catches an
                        // interrupt noticed only after a timeout, and Thread.interrupted clears
                        // the flag.
                        if (!signaled && Thread.interrupted()) {
                            throw new InterruptedException("Thread interrupted while waiting for play command");
                        }
                    } catch (InterruptedException e) {
                        CrashReporter.log("AudioPlayerService, interrupted while waiting for play");
                        throw e;
                    }
                }
            } finally {
                lock.unlock();
            }
            // The wait loop also ends on stop, and that case must not start the track.
            if (stopRequested) {
                CrashReporter.log("AudioPlayerService, stop2");
                return;
            }
            CrashReporter.log("AudioPlayerService, play()");
            Logger.debug("AudioPlayerService", "play");
            audioTrack.play();
            byte[] buf = buffer.getBuffer();
            CrashReporter.log("AudioPlayerService, playWhile()");
            int len;
            // stopRequested is tested before and after mixChunk, so a stop during mixing skips
            // writing that chunk; mixChunk returning zero or less is a normal end and leads to
            // ENDED.
            while (!stopRequested && (len = buffer.mixChunk()) > 0 && !stopRequested) {
                // Thread.interrupted clears the flag, and the catch below turns this into IDLE.
                if (Thread.interrupted()) {
                    throw new InterruptedException("Thread interrupted while playing");
                }
                audioTrack.write(buf, 0, len);
            }
            CrashReporter.log("AudioPlayerService, end");
            updateState(STATE_ENDED);
            Logger.debug("AudioPlayerService", "done");
        } catch (InterruptedException e) {
            CrashReporter.log("AudioPlayerService, interrupted while playing");
            updateState(STATE_IDLE);
            Logger.debug("AudioPlayerService", "interrupted");
        } catch (Exception e) {
            e.printStackTrace();
            releaseBuffer();
            CrashReporter.logException(e);
            // When this thread is still current, the finally then posts IDLE, so the listener sees
            // ERROR followed by IDLE.
            updateState(STATE_ERROR);
        } finally {
            // Stops the track and buffer, which posts IDLE, only while this is still the current
            // play thread. playThread is cleared before waiters are signalled.
            if (playThread == Thread.currentThread()) {
                // Skipped once a newer run owns playThread, so this older thread cannot stop the
                // track or destroy the mixer that the newer run uses.
                stopPlayback();
                playThread = null;
            }
            try {
                lock.lock();
                Logger.debug("AudioPlayerService", "playEndedCondition signalAll()");
                // Signals after the state has changed, so waitForStop's loop sees the new state
                // when it wakes.
                endedCondition.signalAll();
            } finally {
                lock.unlock();
            }
            Logger.debug("AudioPlayerService", "finally");
        }
    }

    public void setPlaylist(List intRanges) {
        // Takes no lock and passes the list straight to the mixer.
        buffer.updateVolumes(intRanges);
    }
}
