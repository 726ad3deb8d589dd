/*
 * Stand-in for the app's missing native library libimage_blur.so (com.android.jni.ImageBlur).
 * blurBitMap blurs a Bitmap in place: pixels are read with getPixels, blurred with a box blur of
 * radius = intensity (horizontal then vertical pass, all four channels, edges repeated; run twice,
 * which is close to a Gaussian), in place whatever the bitmap's mutability, as the library does: a
 * 32-bit bitmap's pixel memory is copied out and back with copyPixelsToBuffer/copyPixelsFromBuffer
 * (the four bytes of a pixel blur alike, in any order, premultiplied or not); any other bitmap is
 * read with getPixels and written with setPixels (so it must be mutable).
 * getS3ApiSecret returns the online shop's signing secret from the environment variable
 * SHOP_S3_API_SECRET, or null when it is unset or empty (ResourceDownloader then reports the
 * download as failed through its callback). No key is built in.
 */
#include "jni_common.h"
#include <string.h>

/* Blurs n pixels spaced step apart from src into dst with a sliding window of 2r+1. */
static void box(const jint *src, jint *dst, int n, int step, int r) {
    int sum[4] = {0, 0, 0, 0}, div = 2 * r + 1;
    for (int i = -r; i <= r; i++) {
        uint32_t p = (uint32_t)src[(i < 0 ? 0 : i >= n ? n - 1 : i) * step];
        for (int c = 0; c < 4; c++) sum[c] += (p >> (8 * c)) & 255;
    }
    for (int i = 0; i < n; i++) {
        uint32_t out = 0;
        for (int c = 0; c < 4; c++) out |= (uint32_t)(sum[c] / div) << (8 * c);
        dst[i * step] = (jint)out;
        uint32_t add = (uint32_t)src[(i + r + 1 < n ? i + r + 1 : n - 1) * step];
        uint32_t sub = (uint32_t)src[(i - r > 0 ? i - r : 0) * step];
        for (int c = 0; c < 4; c++) sum[c] += (int)((add >> (8 * c)) & 255) - (int)((sub >> (8 * c)) & 255);
    }
}

/* bmp.name(buffer) over the w*h pixels at px: copyPixelsToBuffer or copyPixelsFromBuffer. */
static int bmp_copy(JNIEnv *env, jobject bmp, const char *name, jint *px, int w, int h) {
    jobject buf = (*env)->NewDirectByteBuffer(env, px, (jlong)sizeof(jint) * w * h);
    jmethodID m = buf ? (*env)->GetMethodID(env, (*env)->GetObjectClass(env, bmp), name, "(Ljava/nio/Buffer;)V") : NULL;
    if (m) (*env)->CallVoidMethod(env, bmp, m, buf);
    if (buf) (*env)->DeleteLocalRef(env, buf);
    return m && !(*env)->ExceptionCheck(env);
}

JNIEXPORT void JNICALL Java_com_android_jni_ImageBlur_blurBitMap(JNIEnv *env, jclass cls, jobject bmp, jint radius) {
    int w, h;
    if (radius < 1 || !bmp_size(env, bmp, &w, &h)) return;
    int direct = call_int(env, bmp, "getRowBytes") == (jint)sizeof(jint) * w;
    jint *px = direct ? malloc(sizeof(jint) * w * h) : bmp_read(env, bmp, w, h);
    if (direct && px && !bmp_copy(env, bmp, "copyPixelsToBuffer", px, w, h)) {
        free(px);
        px = NULL;
    }
    jint *tmp = px ? malloc(sizeof(jint) * w * h) : NULL;
    if (tmp) {
        int r = radius > (w > h ? w : h) ? (w > h ? w : h) : radius;
        for (int pass = 0; pass < 2; pass++) {
            for (int y = 0; y < h; y++) box(px + y * w, tmp + y * w, w, 1, r);
            for (int x = 0; x < w; x++) box(tmp + x, px + x, h, w, r);
        }
        if (direct) bmp_copy(env, bmp, "copyPixelsFromBuffer", px, w, h);
        else bmp_write(env, bmp, px, w, h);
    }
    free(px);
    free(tmp);
}

JNIEXPORT jstring JNICALL Java_com_android_jni_ImageBlur_getS3ApiSecret(JNIEnv *env, jclass cls) {
    const char *s = getenv("SHOP_S3_API_SECRET");
    return s && *s ? (*env)->NewStringUTF(env, s) : NULL;
}
