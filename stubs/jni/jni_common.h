/*
 * Stand-in for the app's missing native libraries: helpers shared by the .c files here.
 * - Java exceptions and the `long nativeContext` handle field the Java classes keep.
 * - android.graphics.Bitmap access through Java calls only (getWidth/getHeight/getPixels/
 *   setPixels/createBitmap): there is no libjnigraphics on the JVM, and under Robolectric the
 *   Bitmap class is a shadowed Java class. Pixels are Android ARGB ints (0xAARRGGBB), which on a
 *   little-endian machine is the byte order libyuv calls "ARGB" and FFmpeg calls RGB32.
 * - Yuv: the I420 image behind com.android.jni.YuvImage (implemented in yuv_image.c).
 * Nothing is cached across calls (no jclass/jmethodID globals), so one loaded library can serve
 * classes from any class loader (Robolectric sandboxes).
 */
#ifndef STUB_JNI_COMMON_H
#define STUB_JNI_COMMON_H

#include <jni.h>
#include <stdarg.h>
#include <stdint.h>
#include <stdio.h>
#include <stdlib.h>

/* Throws RuntimeException(msg) unless a Java exception is already pending (that one wins). */
static inline void throw_rt(JNIEnv *env, const char *fmt, ...) {
    char msg[512];
    va_list ap;
    va_start(ap, fmt);
    vsnprintf(msg, sizeof msg, fmt, ap);
    va_end(ap);
    if ((*env)->ExceptionCheck(env)) return;
    jclass c = (*env)->FindClass(env, "java/lang/RuntimeException");
    if (c) (*env)->ThrowNew(env, c, msg);
}

/* The `long nativeContext` field (GetFieldID also finds it when declared in a superclass). */
static inline void *get_handle(JNIEnv *env, jobject obj) {
    jfieldID f = (*env)->GetFieldID(env, (*env)->GetObjectClass(env, obj), "nativeContext", "J");
    return f ? (void *)(intptr_t)(*env)->GetLongField(env, obj, f) : NULL;
}

static inline void set_handle(JNIEnv *env, jobject obj, void *p) {
    jfieldID f = (*env)->GetFieldID(env, (*env)->GetObjectClass(env, obj), "nativeContext", "J");
    if (f) (*env)->SetLongField(env, obj, f, (jlong)(intptr_t)p);
}

/* Calls the int method obj.name(); 0 with an exception pending on failure. */
static inline jint call_int(JNIEnv *env, jobject obj, const char *name) {
    jmethodID m = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, obj), name, "()I");
    jint v = m ? (*env)->CallIntMethod(env, obj, m) : 0;
    return (*env)->ExceptionCheck(env) ? 0 : v;
}

/* Bitmap size; returns 0 (with an exception pending) if it cannot be read. */
static inline int bmp_size(JNIEnv *env, jobject bmp, int *w, int *h) {
    if (!bmp) { throw_rt(env, "bitmap is null"); return 0; }
    *w = call_int(env, bmp, "getWidth");
    if ((*env)->ExceptionCheck(env)) return 0;
    *h = call_int(env, bmp, "getHeight");
    if ((*env)->ExceptionCheck(env)) return 0;
    if (*w <= 0 || *h <= 0) { throw_rt(env, "invalid bitmap size %dx%d", *w, *h); return 0; }
    return 1;
}

/* bmp.getPixels(...) into a malloc'd w*h ARGB buffer (caller frees); NULL on failure. */
static inline jint *bmp_read(JNIEnv *env, jobject bmp, int w, int h) {
    jmethodID m = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, bmp), "getPixels", "([IIIIIII)V");
    jintArray a = m ? (*env)->NewIntArray(env, w * h) : NULL;
    jint *px = a ? malloc(sizeof(jint) * w * h) : NULL;
    if (px) (*env)->CallVoidMethod(env, bmp, m, a, 0, w, 0, 0, w, h);
    if (px && !(*env)->ExceptionCheck(env)) (*env)->GetIntArrayRegion(env, a, 0, w * h, px);
    if (a) (*env)->DeleteLocalRef(env, a);
    if (!px || (*env)->ExceptionCheck(env)) { free(px); throw_rt(env, "Bitmap.getPixels failed"); return NULL; }
    return px;
}

/* bmp.setPixels(...) from a w*h ARGB buffer; returns 0 (exception pending) on failure. */
static inline int bmp_write(JNIEnv *env, jobject bmp, const jint *px, int w, int h) {
    jmethodID m = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, bmp), "setPixels", "([IIIIIII)V");
    jintArray a = m ? (*env)->NewIntArray(env, w * h) : NULL;
    if (a) {
        (*env)->SetIntArrayRegion(env, a, 0, w * h, px);
        (*env)->CallVoidMethod(env, bmp, m, a, 0, w, 0, 0, w, h);
        (*env)->DeleteLocalRef(env, a);
    }
    return !(*env)->ExceptionCheck(env);
}

/* Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888); NULL with an exception pending on failure. */
static inline jobject bmp_create(JNIEnv *env, int w, int h) {
    jclass bc = (*env)->FindClass(env, "android/graphics/Bitmap");
    jclass cc = bc ? (*env)->FindClass(env, "android/graphics/Bitmap$Config") : NULL;
    jfieldID f = cc ? (*env)->GetStaticFieldID(env, cc, "ARGB_8888", "Landroid/graphics/Bitmap$Config;") : NULL;
    jmethodID m = f ? (*env)->GetStaticMethodID(env, bc, "createBitmap",
                                                "(IILandroid/graphics/Bitmap$Config;)Landroid/graphics/Bitmap;") : NULL;
    if (!m) return NULL;
    jobject bmp = (*env)->CallStaticObjectMethod(env, bc, m, w, h, (*env)->GetStaticObjectField(env, cc, f));
    return (*env)->ExceptionCheck(env) ? NULL : bmp;
}

/* I420 image: planes p[0..2] (Y, U, V) with strides s[0..2]; chroma is (w+1)/2 x (h+1)/2. */
typedef struct {
    int w, h;
    uint8_t *p[3];
    int s[3];
} Yuv;

Yuv *yuv_alloc(int w, int h);              /* black image, one malloc; free() releases it */
Yuv *yuv_ensure(Yuv *im, int w, int h);    /* reuse im if it has that size, else reallocate */
Yuv *yuv_of(JNIEnv *env, jobject image);   /* the YuvImage's buffer; NULL + exception if none */

/* A sub-rectangle of im, not a copy (x and y are rounded down to even for the chroma planes). */
static inline Yuv yuv_view(const Yuv *im, int x, int y, int w, int h) {
    x &= ~1; y &= ~1;
    Yuv v = {w, h, {im->p[0] + y * im->s[0] + x, im->p[1] + y / 2 * im->s[1] + x / 2,
                    im->p[2] + y / 2 * im->s[2] + x / 2}, {im->s[0], im->s[1], im->s[2]}};
    return v;
}

#define YUV_ARGS(v) (v).p[0], (v).s[0], (v).p[1], (v).s[1], (v).p[2], (v).s[2]

#endif
