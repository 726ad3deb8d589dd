/*
 * Stand-in for the app's missing native library libgif.so (the JNI side of
 * com.android.jni.GifDecoder). It is built as libgif.so so that System.loadLibrary("gif") finds
 * it, and links Debian's giflib by its full soname (libgif.so.7) to do the decoding.
 * nativeLoad slurps the whole GIF; nativeGetFrame composes frame i on an ARGB canvas (transparent
 * start, honouring each frame's transparency and disposal mode) and returns it as a new
 * Bitmap.createBitmap(w, h, ARGB_8888) filled with setPixels. Frames are composed in order and
 * the canvas is kept, so asking for frames 0, 1, 2... costs one composition each.
 * nativeGetDelay gives milliseconds (GIF delays are 1/100 s; 0 counts as 100 ms, as browsers do).
 */
#include "jni_common.h"
#include <gif_lib.h>
#include <string.h>

typedef struct {
    GifFileType *gif;
    jint *canvas, *saved;   /* saved: the canvas before a DISPOSE_PREVIOUS frame */
    int next;               /* index of the next frame to compose */
    int disposal;           /* disposal of frame next-1 */
} Gif;

static GraphicsControlBlock gcb_of(GifFileType *gif, int i) {
    GraphicsControlBlock g = {DISPOSAL_UNSPECIFIED, false, 0, NO_TRANSPARENT_COLOR};
    DGifSavedExtensionToGCB(gif, i, &g);
    return g;
}

static void compose(Gif *d, int i) {
    GifFileType *gif = d->gif;
    int W = gif->SWidth, H = gif->SHeight;
    SavedImage *prev = i > 0 ? &gif->SavedImages[i - 1] : NULL, *im = &gif->SavedImages[i];
    if (!prev) memset(d->canvas, 0, sizeof(jint) * W * H);
    else if (d->disposal == DISPOSE_PREVIOUS && d->saved) memcpy(d->canvas, d->saved, sizeof(jint) * W * H);
    else if (d->disposal == DISPOSE_BACKGROUND) {
        GifImageDesc *p = &prev->ImageDesc;
        for (int y = p->Top; y < p->Top + p->Height && y < H; y++)
            for (int x = p->Left; x < p->Left + p->Width && x < W; x++) d->canvas[y * W + x] = 0;
    }
    GraphicsControlBlock g = gcb_of(gif, i);
    d->disposal = g.DisposalMode;
    if (g.DisposalMode == DISPOSE_PREVIOUS && (d->saved || (d->saved = malloc(sizeof(jint) * W * H))))
        memcpy(d->saved, d->canvas, sizeof(jint) * W * H);
    ColorMapObject *cm = im->ImageDesc.ColorMap ? im->ImageDesc.ColorMap : gif->SColorMap;
    GifImageDesc *r = &im->ImageDesc;
    if (!cm || !im->RasterBits) return;
    for (int y = 0; y < r->Height; y++) {
        for (int x = 0; x < r->Width; x++) {
            int cx = r->Left + x, cy = r->Top + y, c = im->RasterBits[y * r->Width + x];
            if (cx >= W || cy >= H || c == g.TransparentColor || c >= cm->ColorCount) continue;
            GifColorType col = cm->Colors[c];
            d->canvas[cy * W + cx] = (jint)(0xff000000u | col.Red << 16 | col.Green << 8 | col.Blue);
        }
    }
}

static Gif *gif_of(jlong h) { return (Gif *)(intptr_t)h; }

#define GIF_FN(ret, name) JNIEXPORT ret JNICALL Java_com_android_jni_GifDecoder_##name

GIF_FN(jlong, nativeInit)(JNIEnv *env, jobject self) {
    return (jlong)(intptr_t)calloc(1, sizeof(Gif));
}

GIF_FN(jboolean, nativeLoad)(JNIEnv *env, jobject self, jlong h, jstring jpath) {
    Gif *d = gif_of(h);
    if (!d || !jpath) return JNI_FALSE;
    const char *path = (*env)->GetStringUTFChars(env, jpath, NULL);
    int err = 0;
    d->gif = DGifOpenFileName(path, &err);
    (*env)->ReleaseStringUTFChars(env, jpath, path);
    if (!d->gif) return JNI_FALSE;
    /* a truncated file still yields the frames read before the damage */
    if ((DGifSlurp(d->gif) != GIF_OK && d->gif->ImageCount == 0) || d->gif->ImageCount <= 0
        || d->gif->SWidth <= 0 || d->gif->SHeight <= 0) return JNI_FALSE;
    d->canvas = calloc((size_t)d->gif->SWidth * d->gif->SHeight, sizeof(jint));
    return d->canvas ? JNI_TRUE : JNI_FALSE;
}

GIF_FN(jint, nativeGetWidth)(JNIEnv *env, jobject self, jlong h) { return gif_of(h) && gif_of(h)->gif ? gif_of(h)->gif->SWidth : 0; }
GIF_FN(jint, nativeGetHeight)(JNIEnv *env, jobject self, jlong h) { return gif_of(h) && gif_of(h)->gif ? gif_of(h)->gif->SHeight : 0; }
GIF_FN(jint, nativeGetFrameCount)(JNIEnv *env, jobject self, jlong h) { return gif_of(h) && gif_of(h)->canvas ? gif_of(h)->gif->ImageCount : 0; }

GIF_FN(jint, nativeGetDelay)(JNIEnv *env, jobject self, jlong h, jint i) {
    Gif *d = gif_of(h);
    if (!d || !d->canvas || i < 0 || i >= d->gif->ImageCount) return 0;
    int cs = gcb_of(d->gif, i).DelayTime;
    return cs > 0 ? cs * 10 : 100;
}

GIF_FN(jobject, nativeGetFrame)(JNIEnv *env, jobject self, jlong h, jint i) {
    Gif *d = gif_of(h);
    if (!d || !d->canvas || i < 0 || i >= d->gif->ImageCount) return NULL;
    if (i < d->next) d->next = 0;       /* going back: compose again from the first frame */
    while (d->next <= i) compose(d, d->next++);
    jobject bmp = bmp_create(env, d->gif->SWidth, d->gif->SHeight);
    if (!bmp || !bmp_write(env, bmp, d->canvas, d->gif->SWidth, d->gif->SHeight)) return NULL;
    return bmp;
}

GIF_FN(void, nativeClose)(JNIEnv *env, jobject self, jlong h) {
    Gif *d = gif_of(h);
    if (!d) return;
    int err;
    if (d->gif) DGifCloseFile(d->gif, &err);
    free(d->canvas);
    free(d->saved);
    free(d);
}
