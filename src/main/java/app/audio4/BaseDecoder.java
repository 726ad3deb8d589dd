/*
 * Runs a subclass's decode step on a worker thread and records whether it finished without an
 * exception. It always calls release afterwards and counts down the shared latch, so a waiting
 * thread learns that the worker has ended. Text appended to log is sent to CrashReporter only when
 * an error is handled.
 */
package app.audio4;

import crashlog.CrashReporter;
import logging.Logger;
import app.recorder2.BaseRecorder;

import java.io.IOException;
import java.nio.channels.ClosedByInterruptException;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeoutException;

public abstract class BaseDecoder implements Runnable {
    protected volatile StringBuilder log;
    protected volatile BaseRecorder config;
    private volatile boolean succeeded;
    private final CountDownLatch latch;

    public BaseDecoder(BaseRecorder config, CountDownLatch latch) {
        this.config = config;
        this.log = new StringBuilder();
        this.latch = latch;
    }

    public boolean isSucceeded() {
        return succeeded;
    }

    protected abstract void decode() throws IOException, InterruptedException, TimeoutException;

    protected abstract void release();

    public void flushLog() {
        CrashReporter.log(log.toString());
    }

    /**
     * Flushes the accumulated log before the exception, so the report carries the decoder's own
     * trace.
     */
    protected void handleError(Exception e) {
        flushLog();
        CrashReporter.logException(e);
    }

    @Override
    public void run() {
        try {
            decode();
            succeeded = true;
        } catch (InterruptedException | ClosedByInterruptException e) {
            e.printStackTrace();
            log.append(e.getMessage());
        } catch (Exception e) {
            e.printStackTrace();
            log.append(e.getClass().getSimpleName()).append(" ").append(e.getMessage());
            succeeded = false;
            handleError(e);
        } finally {
            Logger.debug("MyCodec", "finally");
            try {
                release();
            } catch (Exception e) {
                e.printStackTrace();
                handleError(e);
            } finally {
                Logger.debug("MyCodec", "countDownLatch.countDown() " + getClass().getSimpleName());
                // Counted down in the innermost finally, so waiters are released even if release
                // throws. A null latch is allowed.
                if (this.latch != null) {
                    this.latch.countDown();
                }
            }
        }
    }
}
