/*
 * Stand-in for the app's missing native library libffmpeg.so (part: com.android.jni.FrameGrabber,
 * FrameYuvGrabber, FrameBitmapGrabber). Opens a media file (a path or "/proc/<pid>/fd/<n>") with
 * libavformat, reports it through the Java callbacks onFormatParsed / onAudioParsed /
 * onVideoParsed (audio first, so the video's duration is the one kept), and decodes video frames
 * with libavcodec. Each nativeNext() decodes one frame and returns its pts in microseconds from
 * the stream start, or -1 at the end. Output:
 *  - FrameYuvGrabber: crop (cropX, cropY, width, height in source pixels), rotate by a quarter-turn
 *    count (0..3 or 90/180/270), mirror, then scale to the YuvImage's size (libswscale to I420,
 *    libyuv for the rest); the YuvImage buffer is written in place.
 *  - FrameBitmapGrabber: the whole frame scaled to width x height ARGB, written with setPixels.
 * The context lives in the Java field nativeContext (declared in FrameGrabber).
 */
#include "jni_common.h"
#include <libavcodec/avcodec.h>
#include <libavformat/avformat.h>
#include <libavutil/display.h>
#include <libswscale/swscale.h>
#include <libyuv.h>
#include <math.h>

typedef struct {
    AVFormatContext *fmt;
    AVCodecContext *dec;
    AVFrame *frame;
    AVPacket *pkt;
    int vidx;
    struct SwsContext *sws;
    Yuv *i420, *rot, *mir;          /* work buffers */
    Yuv *out;                       /* FrameYuvGrabber: the YuvImage's buffer (not owned) */
    int turns, mirx, miry, cx, cy, cw, ch;
    jobject bitmap;                 /* FrameBitmapGrabber: global ref */
    jint *argb;
    int bw, bh;
} Grabber;

JNIEXPORT jint JNICALL JNI_OnLoad(JavaVM *vm, void *reserved) {
    av_log_set_level(AV_LOG_ERROR);
    return JNI_VERSION_1_6;
}

static Grabber *grabber(JNIEnv *env, jobject self) {
    Grabber *g = get_handle(env, self);
    if (!g) throw_rt(env, "FrameGrabber is released");
    return g;
}

static void close_media(Grabber *g) {
    avcodec_free_context(&g->dec);
    avformat_close_input(&g->fmt);
    av_frame_free(&g->frame);
    av_packet_free(&g->pkt);
}

static void setup(JNIEnv *env, jobject self) {
    Grabber *g = calloc(1, sizeof *g);
    if (!g) { throw_rt(env, "out of memory"); return; }
    g->vidx = -1;
    set_handle(env, self, g);
}

JNIEXPORT void JNICALL Java_com_android_jni_FrameGrabber_nativeSetup(JNIEnv *env, jobject self) { setup(env, self); }
JNIEXPORT void JNICALL Java_com_android_jni_FrameYuvGrabber_nativeSetup(JNIEnv *env, jobject self) { setup(env, self); }
JNIEXPORT void JNICALL Java_com_android_jni_FrameBitmapGrabber_nativeSetup(JNIEnv *env, jobject self) { setup(env, self); }

static int64_t dur_us(AVFormatContext *fmt, AVStream *st) {
    if (st && st->duration != AV_NOPTS_VALUE) return av_rescale_q(st->duration, st->time_base, AV_TIME_BASE_Q);
    return fmt->duration != AV_NOPTS_VALUE ? fmt->duration : 0;
}

/* Clockwise degrees the picture must be turned for display (Android's "rotation"). */
static float rotation_of(AVStream *st) {
    const uint8_t *m = NULL;
#if LIBAVCODEC_VERSION_INT >= AV_VERSION_INT(60, 29, 100)
    const AVPacketSideData *sd = av_packet_side_data_get(st->codecpar->coded_side_data,
                                                         st->codecpar->nb_coded_side_data, AV_PKT_DATA_DISPLAYMATRIX);
    m = sd ? sd->data : NULL;
#else
    m = av_stream_get_side_data(st, AV_PKT_DATA_DISPLAYMATRIX, NULL);
#endif
    double r = m ? -av_display_rotation_get((const int32_t *)m) : 0;
    AVDictionaryEntry *e = m ? NULL : av_dict_get(st->metadata, "rotate", NULL, 0);
    if (e) r = atof(e->value);
    if (isnan(r)) r = 0;
    r = fmod(round(r), 360);
    return (float)(r < 0 ? r + 360 : r);
}

/* Calls a void Java method of self; returns 0 if it (or the lookup) threw. */
static int call_back(JNIEnv *env, jobject self, const char *name, const char *sig, ...) {
    jmethodID m = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, self), name, sig);
    if (!m) return 0;
    va_list ap;
    va_start(ap, sig);
    (*env)->CallVoidMethodV(env, self, m, ap);
    va_end(ap);
    return !(*env)->ExceptionCheck(env);
}

JNIEXPORT void JNICALL Java_com_android_jni_FrameGrabber_nativeStart(JNIEnv *env, jobject self, jstring jpath, jint type) {
    Grabber *g = grabber(env, self);
    if (!g || !jpath) { if (g) throw_rt(env, "path is null"); return; }
    close_media(g);
    const char *path = (*env)->GetStringUTFChars(env, jpath, NULL);
    int r = avformat_open_input(&g->fmt, path, NULL, NULL);
    if (r < 0) {
        throw_rt(env, "avformat_open_input(%s) failed: %s", path, av_err2str(r));
        (*env)->ReleaseStringUTFChars(env, jpath, path);
        return;
    }
    (*env)->ReleaseStringUTFChars(env, jpath, path);
    if ((r = avformat_find_stream_info(g->fmt, NULL)) < 0) { throw_rt(env, "no stream info: %s", av_err2str(r)); return; }
    if (!call_back(env, self, "onFormatParsed", "(Ljava/lang/String;)V", (*env)->NewStringUTF(env, g->fmt->iformat->name)))
        return;

    int a = av_find_best_stream(g->fmt, AVMEDIA_TYPE_AUDIO, -1, -1, NULL, 0);
    if (a >= 0) {
        AVCodecParameters *p = g->fmt->streams[a]->codecpar;
        char layout[64] = "", info[160];
        av_channel_layout_describe(&p->ch_layout, layout, sizeof layout);
        const char *sf = av_get_sample_fmt_name(p->format);
        snprintf(info, sizeof info, "%s, %d Hz, %s, %s", avcodec_get_name(p->codec_id), p->sample_rate, layout, sf ? sf : "?");
        if (!call_back(env, self, "onAudioParsed", "(IIIJLjava/lang/String;Ljava/lang/String;)V",
                       p->sample_rate, p->ch_layout.nb_channels, p->format, (jlong)dur_us(g->fmt, g->fmt->streams[a]),
                       (*env)->NewStringUTF(env, info), (*env)->NewStringUTF(env, avcodec_get_name(p->codec_id))))
            return;
    }
    const AVCodec *codec = NULL;
    g->vidx = av_find_best_stream(g->fmt, AVMEDIA_TYPE_VIDEO, -1, -1, &codec, 0);
    if (g->vidx < 0) return;                /* audio only: nativeNext returns -1 */
    AVStream *st = g->fmt->streams[g->vidx];
    g->dec = avcodec_alloc_context3(codec);
    g->frame = av_frame_alloc();
    g->pkt = av_packet_alloc();
    if (!g->dec || !g->frame || !g->pkt) { throw_rt(env, "out of memory"); return; }
    avcodec_parameters_to_context(g->dec, st->codecpar);
    g->dec->pkt_timebase = st->time_base;
    g->dec->thread_count = 0;
    if ((r = avcodec_open2(g->dec, codec, NULL)) < 0) { throw_rt(env, "cannot open %s decoder: %s", codec->name, av_err2str(r)); return; }
    AVRational fr = av_guess_frame_rate(g->fmt, st, NULL);
    call_back(env, self, "onVideoParsed", "(ZIIDJFLjava/lang/String;)V", (jboolean)(a >= 0),
              st->codecpar->width, st->codecpar->height, fr.den ? av_q2d(fr) : 0.0, (jlong)dur_us(g->fmt, st),
              rotation_of(st), (*env)->NewStringUTF(env, codec->name));
}

JNIEXPORT void JNICALL Java_com_android_jni_FrameYuvGrabber_nativeSetupYuvImage(JNIEnv *env, jobject self, jobject image) {
    Grabber *g = grabber(env, self);
    if (g) g->out = yuv_of(env, image);
}

JNIEXPORT void JNICALL Java_com_android_jni_FrameYuvGrabber_nativeSetupFilters(
    JNIEnv *env, jobject self, jint rotation, jboolean mirx, jboolean miry, jint cx, jint cy, jint w, jint h) {
    Grabber *g = grabber(env, self);
    if (!g) return;
    int t = rotation >= 4 || rotation <= -4 ? rotation / 90 : rotation;   /* degrees or quarter turns */
    g->turns = ((t % 4) + 4) % 4;
    g->mirx = mirx; g->miry = miry;
    g->cx = cx; g->cy = cy; g->cw = w; g->ch = h;
}

JNIEXPORT void JNICALL Java_com_android_jni_FrameBitmapGrabber_nativeSetupBitmap(JNIEnv *env, jobject self, jobject bmp) {
    Grabber *g = grabber(env, self);
    if (!g) return;
    if (g->bitmap) (*env)->DeleteGlobalRef(env, g->bitmap);
    g->bitmap = bmp ? (*env)->NewGlobalRef(env, bmp) : NULL;
}

JNIEXPORT void JNICALL Java_com_android_jni_FrameBitmapGrabber_nativeSetupFilters(JNIEnv *env, jobject self, jint w, jint h) {
    Grabber *g = grabber(env, self);
    if (!g) return;
    if (w <= 0 || h <= 0) { throw_rt(env, "invalid size %dx%d", w, h); return; }
    free(g->argb);
    g->argb = malloc(sizeof(jint) * w * h);
    g->bw = w; g->bh = h;
}

/* Crop, rotate, mirror and scale an I420 frame into the YuvImage. */
static void to_yuv_image(Grabber *g, const Yuv *src) {
    int cx = g->cx, cy = g->cy, cw = g->cw, ch = g->ch;
    if (cw <= 0 || ch <= 0) { cx = cy = 0; cw = src->w; ch = src->h; }
    cx = cx < 0 ? 0 : cx > src->w - 2 ? src->w - 2 : cx & ~1;
    cy = cy < 0 ? 0 : cy > src->h - 2 ? src->h - 2 : cy & ~1;
    if (cw > src->w - cx) cw = src->w - cx;
    if (ch > src->h - cy) ch = src->h - cy;
    Yuv v = yuv_view(src, cx, cy, cw, ch);
    if (g->turns) {
        int odd = g->turns & 1;
        if (!(g->rot = yuv_ensure(g->rot, odd ? ch : cw, odd ? cw : ch))) return;
        I420Rotate(YUV_ARGS(v), YUV_ARGS(*g->rot), cw, ch, (enum RotationMode)(g->turns * 90));
        v = *g->rot;
    }
    if (g->mirx) {
        if (!(g->mir = yuv_ensure(g->mir, v.w, v.h))) return;
        I420Mirror(YUV_ARGS(v), YUV_ARGS(*g->mir), v.w, v.h);
        v = *g->mir;
    }
    /* a negative source height flips vertically */
    I420Scale(YUV_ARGS(v), v.w, g->miry ? -v.h : v.h, YUV_ARGS(*g->out), g->out->w, g->out->h, kFilterBilinear);
}

static int deliver(JNIEnv *env, Grabber *g, AVFrame *f) {
    if (g->bitmap && g->argb) {
        g->sws = sws_getCachedContext(g->sws, f->width, f->height, f->format, g->bw, g->bh, AV_PIX_FMT_RGB32,
                                      SWS_BILINEAR, NULL, NULL, NULL);
        uint8_t *dst[4] = {(uint8_t *)g->argb};
        int ds[4] = {g->bw * 4};
        if (!g->sws) return 0;
        sws_scale(g->sws, (const uint8_t *const *)f->data, f->linesize, 0, f->height, dst, ds);
        return bmp_write(env, g->bitmap, g->argb, g->bw, g->bh);
    }
    if (!g->out) return 1;
    Yuv v = {f->width, f->height, {f->data[0], f->data[1], f->data[2]}, {f->linesize[0], f->linesize[1], f->linesize[2]}};
    if (f->format != AV_PIX_FMT_YUV420P && f->format != AV_PIX_FMT_YUVJ420P) {
        g->i420 = yuv_ensure(g->i420, f->width, f->height);
        g->sws = sws_getCachedContext(g->sws, f->width, f->height, f->format, f->width, f->height,
                                      AV_PIX_FMT_YUV420P, SWS_BILINEAR, NULL, NULL, NULL);
        if (!g->i420 || !g->sws) return 0;
        sws_scale(g->sws, (const uint8_t *const *)f->data, f->linesize, 0, f->height, g->i420->p, g->i420->s);
        v = *g->i420;
    }
    to_yuv_image(g, &v);
    return 1;
}

JNIEXPORT jlong JNICALL Java_com_android_jni_FrameGrabber_nativeNext(JNIEnv *env, jobject self) {
    Grabber *g = grabber(env, self);
    if (!g || !g->dec) return -1;
    AVStream *st = g->fmt->streams[g->vidx];
    for (;;) {
        int r = avcodec_receive_frame(g->dec, g->frame);
        if (r == 0) {
            int64_t ts = g->frame->best_effort_timestamp;
            if (ts == AV_NOPTS_VALUE) ts = g->frame->pts;
            if (ts == AV_NOPTS_VALUE) ts = 0;
            if (st->start_time != AV_NOPTS_VALUE) ts -= st->start_time;
            int ok = deliver(env, g, g->frame);
            av_frame_unref(g->frame);
            if (!ok) { throw_rt(env, "frame conversion failed"); return -1; }
            ts = av_rescale_q(ts, st->time_base, AV_TIME_BASE_Q);
            return ts < 0 ? 0 : ts;
        }
        if (r == AVERROR_EOF) return -1;
        if (r != AVERROR(EAGAIN)) { throw_rt(env, "decode failed: %s", av_err2str(r)); return -1; }
        if (av_read_frame(g->fmt, g->pkt) < 0) {   /* end of file (or unreadable rest): drain */
            avcodec_send_packet(g->dec, NULL);
            continue;
        }
        if (g->pkt->stream_index == g->vidx) avcodec_send_packet(g->dec, g->pkt);  /* bad packets are skipped */
        av_packet_unref(g->pkt);
    }
}

/* Seeks to the key frame at or before startUs; frames before startUs are then decoded as usual. */
JNIEXPORT void JNICALL Java_com_android_jni_FrameGrabber_nativeSeek(JNIEnv *env, jobject self, jlong us) {
    Grabber *g = grabber(env, self);
    if (!g) return;
    if (!g->fmt) { throw_rt(env, "seek before start"); return; }
    int64_t ts = us;
    if (g->vidx >= 0) {
        AVStream *st = g->fmt->streams[g->vidx];
        ts = av_rescale_q(us, AV_TIME_BASE_Q, st->time_base) + (st->start_time != AV_NOPTS_VALUE ? st->start_time : 0);
    }
    int r = av_seek_frame(g->fmt, g->vidx, ts, AVSEEK_FLAG_BACKWARD);
    if (r < 0) { throw_rt(env, "seek to %lld us failed: %s", (long long)us, av_err2str(r)); return; }
    if (g->dec) avcodec_flush_buffers(g->dec);
}

JNIEXPORT void JNICALL Java_com_android_jni_FrameGrabber_nativeRestart(JNIEnv *env, jobject self) {
    Java_com_android_jni_FrameGrabber_nativeSeek(env, self, 0);
}

JNIEXPORT void JNICALL Java_com_android_jni_FrameGrabber_nativeRelease(JNIEnv *env, jobject self) {
    Grabber *g = get_handle(env, self);
    if (!g) return;
    close_media(g);
    sws_freeContext(g->sws);
    free(g->i420); free(g->rot); free(g->mir); free(g->argb);
    if (g->bitmap) (*env)->DeleteGlobalRef(env, g->bitmap);
    free(g);
    set_handle(env, self, NULL);
}
