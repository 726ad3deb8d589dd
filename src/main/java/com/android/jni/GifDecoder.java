/*
 * Decodes an animated image file through a native library into Java arrays of Bitmap frames and
 * per-frame delays. load creates a native handle, loads the path, then copies the size, the frame
 * count, each frame and each delay before closing the handle. It closes the handle on failure as
 * well. After that, getFrame and getDelay read only the Java copies. Frame indices wrap around by
 * the frame count.
 */
package com.android.jni;

import android.graphics.Bitmap;

public class GifDecoder {
    static {
        // Runs once when the class is first initialized, before any native method can be called.
        System.loadLibrary("gif");
    }

    private int width = 0;
    private int height = 0;
    private int frameCount;
    private Bitmap[] frames = new Bitmap[0];
    private int[] delays = new int[0];
    private boolean loaded = false;

    private native long nativeInit();

    private native boolean nativeLoad(long nativeDataPtr, String pathName);

    private native int nativeGetWidth(long data);

    private native int nativeGetHeight(long data);

    private native int nativeGetFrameCount(long data);

    private native Bitmap nativeGetFrame(long data, int frameIndex);

    private native int nativeGetDelay(long data, int frameIndex);

    private native void nativeClose(long data);

    public int getFrameCount() {
        return frameCount;
    }

    /**
     * Index wraps modulo the count; with 5 frames, index 7 returns frames[2]. With zero frames it
     * returns null instead of dividing by zero.
     */
    public Bitmap getFrame(int frameIndex) {
        if (frameCount == 0) {
            return null;
        }
        return frames[frameIndex % frameCount];
    }

    /**
     * Uses the same wrapping as getFrame, and returns 0 when no frames are loaded.
     */
    public int getDelay(int frameIndex) {
        if (frameCount == 0) {
            return 0;
        }
        return delays[frameIndex % frameCount];
    }

    public boolean load(String assetsFilePath) {
        long nativeDataPtr = nativeInit();
        boolean success = nativeLoad(nativeDataPtr, assetsFilePath);

        if (!success) {
            nativeClose(nativeDataPtr);

            return false;
        }

        width = nativeGetWidth(nativeDataPtr);
        height = nativeGetHeight(nativeDataPtr);
        frameCount = nativeGetFrameCount(nativeDataPtr);
        frames = new Bitmap[frameCount];
        delays = new int[frameCount];

        for (int i = 0; i < frameCount; i++) {
            frames[i] = nativeGetFrame(nativeDataPtr, i);
            delays[i] = nativeGetDelay(nativeDataPtr, i);
        }

        // The handle is closed once everything is copied, so later calls never touch native state.
        nativeClose(nativeDataPtr);

        return true;
    }
}
