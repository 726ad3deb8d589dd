/*
 * Exposes native image routines from the image_blur library as static methods, with one shared
 * instance and a private constructor.
 */
package com.android.jni;

import android.graphics.Bitmap;

public final class ImageBlur {
	static {
		System.loadLibrary("image_blur");
	}

	public final static ImageBlur instance = new ImageBlur();

	private ImageBlur() {

	}

	public final static native void blurBitMap(Bitmap bitmap, int intensity);

	public final static native String getS3ApiSecret();
}
