/*
 * Stand-in for the app's missing native library libimage_blur.so (com.android.jni.ImageBlur).
 * blurBitMap blurs a Bitmap in place: pixels are read with getPixels, blurred with a box blur of
 * radius = intensity (horizontal then vertical pass, all four channels, edges repeated; run twice,
 * which is close to a Gaussian), and written back with setPixels (so the bitmap must be mutable).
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

JNIEXPORT void JNICALL Java_com_android_jni_ImageBlur_blurBitMap(JNIEnv *env, jclass cls, jobject bmp, jint radius) {
    int w, h;
    if (radius < 1 || !bmp_size(env, bmp, &w, &h)) return;
    jint *px = bmp_read(env, bmp, w, h), *tmp = px ? malloc(sizeof(jint) * w * h) : NULL;
    if (tmp) {
        int r = radius > (w > h ? w : h) ? (w > h ? w : h) : radius;
        for (int pass = 0; pass < 2; pass++) {
            for (int y = 0; y < h; y++) box(px + y * w, tmp + y * w, w, 1, r);
            for (int x = 0; x < w; x++) box(tmp + x, px + x, h, w, r);
        }
        bmp_write(env, bmp, px, w, h);
    }
    free(px);
    free(tmp);
}

JNIEXPORT jstring JNICALL Java_com_android_jni_ImageBlur_getS3ApiSecret(JNIEnv *env, jclass cls) {
    const char *s = getenv("SHOP_S3_API_SECRET");
    return s && *s ? (*env)->NewStringUTF(env, s) : NULL;
}
