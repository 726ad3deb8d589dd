/*
 * Stand-in for the app's missing native library libffmpeg.so (part: com.android.jni.YuvImage).
 * A YuvImage is an I420 image in native memory (a Yuv, see jni_common.h) whose pointer sits in
 * the Java field nativeContext. Pixel work is handed to libyuv: fill, copy at an offset, crop and
 * scale between rectangles, Bitmap <-> I420 (BT.601 limited range, as FFmpeg decodes/encodes video),
 * alpha extraction and alpha-masked blending. Rectangles that leave an image are clipped; odd x/y
 * offsets are rounded down to even (I420 chroma is shared by 2x2 pixels).
 */
#include "jni_common.h"
#include <libyuv.h>
#include <string.h>

Yuv *yuv_alloc(int w, int h) {
    if (w <= 0 || h <= 0 || (int64_t)w * h > (1 << 28)) return NULL;
    size_t cw = (w + 1) / 2, ch = (h + 1) / 2, ys = (size_t)w * h;
    Yuv *im = malloc(sizeof *im + ys + 2 * cw * ch);
    if (!im) return NULL;
    im->w = w; im->h = h;
    im->s[0] = w; im->s[1] = im->s[2] = (int)cw;
    im->p[0] = (uint8_t *)(im + 1);
    im->p[1] = im->p[0] + ys;
    im->p[2] = im->p[1] + cw * ch;
    memset(im->p[0], 0, ys);             /* black */
    memset(im->p[1], 128, 2 * cw * ch);
    return im;
}

Yuv *yuv_ensure(Yuv *im, int w, int h) {
    if (im && im->w == w && im->h == h) return im;
    free(im);
    return yuv_alloc(w, h);
}

Yuv *yuv_of(JNIEnv *env, jobject image) {
    Yuv *im = image ? get_handle(env, image) : NULL;
    if (!im) throw_rt(env, "YuvImage is null or released");
    return im;
}

static void scale(Yuv a, Yuv b) {
    I420Scale(YUV_ARGS(a), a.w, a.h, YUV_ARGS(b), b.w, b.h, kFilterBilinear);
}

/* Keeps [x, x+n) inside [0, lim); returns 0 if nothing is left. */
static int clamp1(jint *x, jint *n, int lim) {
    if (*x < 0) { *n += *x; *x = 0; }
    if (*x + *n > lim) *n = lim - *x;
    return *n > 0;
}

/* Clips the target span [d, d+dn) to [0, lim) and cuts the source span [s, s+sn) in proportion. */
static int clip1(jint *s, jint *sn, jint *d, jint *dn, int lim) {
    if (*dn <= 0 || *sn <= 0) return 0;
    if (*d < 0) {
        int cut = (int)((int64_t)-*d * *sn / *dn);
        *s += cut; *sn -= cut; *dn += *d; *d = 0;
    }
    if (*d + *dn > lim) {
        int keep = lim - *d;
        if (keep <= 0) return 0;
        *sn = (int)((int64_t)*sn * keep / *dn);
        *dn = keep;
    }
    return *dn > 0 && *sn > 0;
}

#define YUV_FN(name) JNIEXPORT void JNICALL Java_com_android_jni_YuvImage_##name

YUV_FN(nativeSetup)(JNIEnv *env, jobject self, jint w, jint h) {
    Yuv *im = yuv_alloc(w, h);
    if (!im) { throw_rt(env, "YuvImage: invalid size %dx%d", w, h); return; }
    free(get_handle(env, self));
    set_handle(env, self, im);
}

YUV_FN(nativeRelease)(JNIEnv *env, jobject self) {
    free(get_handle(env, self));
    set_handle(env, self, NULL);
}

YUV_FN(nativeFillColor)(JNIEnv *env, jobject self, jint y, jint u, jint v) {
    Yuv *im = yuv_of(env, self);
    if (!im) return;
    int c[3] = {y, u, v};
    for (int i = 0; i < 3; i++) {
        int rows = i ? (im->h + 1) / 2 : im->h;
        memset(im->p[i], c[i] < 0 ? 0 : c[i] > 255 ? 255 : c[i], (size_t)im->s[i] * rows);
    }
}

/* Bitmap -> image; a bitmap of another size is scaled to the image's size. */
YUV_FN(nativeFromBitmap)(JNIEnv *env, jobject self, jobject bmp) {
    Yuv *im = yuv_of(env, self), *t;
    int w, h;
    if (!im || !bmp_size(env, bmp, &w, &h)) return;
    jint *px = bmp_read(env, bmp, w, h);
    if (!px) return;
    t = (w == im->w && h == im->h) ? im : yuv_alloc(w, h);
    if (t) {
        ARGBToI420((const uint8_t *)px, w * 4, YUV_ARGS(*t), w, h);
        if (t != im) { scale(*t, *im); free(t); }
    }
    free(px);
}

/* Image -> bitmap (opaque); scaled to the bitmap's size if it differs. */
YUV_FN(nativeToBitmap)(JNIEnv *env, jobject self, jobject bmp) {
    Yuv *im = yuv_of(env, self), *t;
    int w, h;
    if (!im || !bmp_size(env, bmp, &w, &h)) return;
    t = (w == im->w && h == im->h) ? im : yuv_alloc(w, h);
    jint *px = malloc(sizeof(jint) * w * h);
    if (t && px) {
        if (t != im) scale(*im, *t);
        I420ToARGB(YUV_ARGS(*t), (uint8_t *)px, w * 4, w, h);
        bmp_write(env, bmp, px, w, h);
    }
    if (t != im) free(t);
    free(px);
}

/* Scales the source rectangle (sx, sy, sw, sh) into the target rectangle (dx, dy, dw, dh). */
JNIEXPORT void JNICALL Java_com_android_jni_YuvImage_nativeResizeTo(
    JNIEnv *env, jclass cls, jobject src, jint sx, jint sy, jint sw, jint sh,
    jobject dst, jint dx, jint dy, jint dw, jint dh) {
    Yuv *s = yuv_of(env, src), *d = s ? yuv_of(env, dst) : NULL;
    if (!d) return;
    if (clip1(&sx, &sw, &dx, &dw, d->w) && clip1(&sy, &sh, &dy, &dh, d->h)
        && clamp1(&sx, &sw, s->w) && clamp1(&sy, &sh, s->h))
        scale(yuv_view(s, sx, sy, sw, sh), yuv_view(d, dx, dy, dw, dh));
}

/* Copies the whole source into the target with its top-left corner at (dx, dy), clipped. */
JNIEXPORT void JNICALL Java_com_android_jni_YuvImage_nativeCopyTo(
    JNIEnv *env, jclass cls, jobject src, jobject dst, jint dx, jint dy) {
    Yuv *s = yuv_of(env, src), *d = s ? yuv_of(env, dst) : NULL;
    if (!d) return;
    int sx = 0, sy = 0, w = s->w, h = s->h;
    if (dx < 0) { sx = -dx; w += dx; dx = 0; }
    if (dy < 0) { sy = -dy; h += dy; dy = 0; }
    if (w > d->w - dx) w = d->w - dx;
    if (h > d->h - dy) h = d->h - dy;
    if (w <= 0 || h <= 0) return;
    Yuv a = yuv_view(s, sx, sy, w, h), b = yuv_view(d, dx, dy, w, h);
    I420Copy(YUV_ARGS(a), YUV_ARGS(b), w, h);
}

/* alpha bitmap pixel = source alpha << 24 (transparent black .. opaque black), over the common size. */
JNIEXPORT void JNICALL Java_com_android_jni_YuvImage_nativeExtractAlpha(
    JNIEnv *env, jclass cls, jobject bmp, jobject alpha) {
    int w, h, aw, ah;
    if (!bmp_size(env, bmp, &w, &h) || !bmp_size(env, alpha, &aw, &ah)) return;
    jint *px = bmp_read(env, bmp, w, h), *out = px ? calloc((size_t)aw * ah, sizeof(jint)) : NULL;
    if (out) {
        for (int y = 0; y < h && y < ah; y++)
            for (int x = 0; x < w && x < aw; x++) out[y * aw + x] = px[y * w + x] & (jint)0xff000000;
        bmp_write(env, alpha, out, aw, ah);
    }
    free(px);
    free(out);
}

/*
 * dst = src * a + dst * (1 - a) over the mask area from (maskLeft, maskTop) to the mask's
 * bottom-right corner, a = mask pixel alpha / 255. That area starts at (srcX, srcY) in the source
 * and at (dstX, dstY) in the target, and is clipped to both images. Negative offsets count as 0.
 */
JNIEXPORT void JNICALL Java_com_android_jni_YuvImage_nativeBlendTo(
    JNIEnv *env, jclass cls, jobject src, jint sx, jint sy, jobject dst, jint dx, jint dy,
    jobject mask, jint ml, jint mt) {
    Yuv *s = yuv_of(env, src), *d = s ? yuv_of(env, dst) : NULL;
    int mw, mh;
    if (!d || !bmp_size(env, mask, &mw, &mh)) return;
    sx = sx < 0 ? 0 : sx; sy = sy < 0 ? 0 : sy; dx = dx < 0 ? 0 : dx; dy = dy < 0 ? 0 : dy;
    ml = ml < 0 ? 0 : ml; mt = mt < 0 ? 0 : mt;
    int w = mw - ml, h = mh - mt;
    if (w > s->w - sx) w = s->w - sx;
    if (w > d->w - dx) w = d->w - dx;
    if (h > s->h - sy) h = s->h - sy;
    if (h > d->h - dy) h = d->h - dy;
    if (w <= 0 || h <= 0) return;
    jint *px = bmp_read(env, mask, mw, mh);
    uint8_t *a = px ? malloc((size_t)w * h) : NULL;
    if (a) {
        for (int y = 0; y < h; y++)
            for (int x = 0; x < w; x++) a[y * w + x] = (uint32_t)px[(mt + y) * mw + ml + x] >> 24;
        Yuv va = yuv_view(s, sx, sy, w, h), vb = yuv_view(d, dx, dy, w, h);
        I420Blend(YUV_ARGS(va), YUV_ARGS(vb), a, w, YUV_ARGS(vb), w, h);
    }
    free(px);
    free(a);
}
