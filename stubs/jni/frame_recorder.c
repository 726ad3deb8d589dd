/*
 * Stand-in for the app's missing native library libffmpeg.so (part: com.android.jni.FrameRecorder).
 * nativeStart opens an MP4 (container picked from the file name, MP4 by default) with one video
 * stream: H.264 through libavcodec (libx264) unless encoding == 0 (Alignment.MPEG) or no H.264
 * encoder exists, then MPEG-4 part 2. When isScratch (the caller's "has audio") is true an AAC
 * stream (44.1 kHz stereo) is added too. nativeRecord encodes a YuvImage (scaled if its size
 * differs) at the given time in seconds; nativeRecordAudio encodes a raw PCM file (s16le stereo
 * 44.1 kHz, as audio.mixer.AudioMixer writes it) into the AAC stream, calling
 * onAudioProgress(0..1); nativeFlush drains the encoders and writes the trailer; nativeRelease
 * frees everything. Write errors read "av_interleaved_write_frame failed:<errno>" (e.g. -28 for
 * a full disk), which VideoRecordService looks for.
 */
#include "jni_common.h"
#include <libavcodec/avcodec.h>
#include <libavformat/avformat.h>
#include <libavutil/opt.h>
#include <libyuv.h>
#include <math.h>

typedef struct {
    AVFormatContext *oc;
    AVCodecContext *venc, *aenc;
    AVStream *vst, *ast;
    AVFrame *vf, *af;
    AVPacket *pkt;
    int64_t last_pts, apts;
    int finished;
} Recorder;

static Recorder *recorder(JNIEnv *env, jobject self) {
    Recorder *r = get_handle(env, self);
    if (!r) throw_rt(env, "FrameRecorder is released");
    else if (!r->oc) { throw_rt(env, "FrameRecorder is not started"); r = NULL; }
    return r;
}

static void free_recorder(Recorder *r) {
    avcodec_free_context(&r->venc);
    avcodec_free_context(&r->aenc);
    av_frame_free(&r->vf);
    av_frame_free(&r->af);
    av_packet_free(&r->pkt);
    if (r->oc && !(r->oc->oformat->flags & AVFMT_NOFILE)) avio_closep(&r->oc->pb);
    avformat_free_context(r->oc);
    free(r);
}

/* Sends frame (NULL = drain) and writes every packet it yields; 0 with an exception on error. */
static int encode(JNIEnv *env, Recorder *r, AVCodecContext *enc, AVStream *st, AVFrame *frame) {
    int e = avcodec_send_frame(enc, frame);
    if (e < 0 && e != AVERROR_EOF) { throw_rt(env, "avcodec_send_frame failed:%d (%s)", e, av_err2str(e)); return 0; }
    while ((e = avcodec_receive_packet(enc, r->pkt)) >= 0) {
        if (r->pkt->duration <= 0 && enc->codec_type == AVMEDIA_TYPE_VIDEO)   /* one frame, so the last one counts */
            r->pkt->duration = av_rescale_q(1, av_inv_q(enc->framerate), enc->time_base);
        av_packet_rescale_ts(r->pkt, enc->time_base, st->time_base);
        r->pkt->stream_index = st->index;
        if ((e = av_interleaved_write_frame(r->oc, r->pkt)) < 0) {
            throw_rt(env, "av_interleaved_write_frame failed:%d (%s)", e, av_err2str(e));
            return 0;
        }
    }
    if (e != AVERROR(EAGAIN) && e != AVERROR_EOF) { throw_rt(env, "avcodec_receive_packet failed:%d", e); return 0; }
    return 1;
}

static AVCodecContext *open_encoder(JNIEnv *env, AVFormatContext *oc, const AVCodec *c, AVCodecContext *ctx, AVStream **st) {
    if (oc->oformat->flags & AVFMT_GLOBALHEADER) ctx->flags |= AV_CODEC_FLAG_GLOBAL_HEADER;
    int e = avcodec_open2(ctx, c, NULL);
    if (e >= 0 && (*st = avformat_new_stream(oc, NULL)) != NULL) {
        (*st)->time_base = ctx->time_base;
        avcodec_parameters_from_context((*st)->codecpar, ctx);
        return ctx;
    }
    throw_rt(env, "cannot open encoder %s: %s", c->name, av_err2str(e));
    return NULL;
}

JNIEXPORT void JNICALL Java_com_android_jni_FrameRecorder_nativeSetup(JNIEnv *env, jobject self) {
    Recorder *r = calloc(1, sizeof *r);
    if (!r) { throw_rt(env, "out of memory"); return; }
    set_handle(env, self, r);
}

JNIEXPORT void JNICALL Java_com_android_jni_FrameRecorder_nativeStart(
    JNIEnv *env, jobject self, jstring jpath, jboolean withAudio, jint w, jint h, jint fps,
    jint encoding, jlong bitRate, jint quality) {
    static const char *presets[] = {"ultrafast", "fast", "medium", "slow"};   /* VideoQuality 0..3 */
    static const int crfs[] = {28, 23, 20, 18};
    Recorder *r = get_handle(env, self);
    if (!r || r->oc || !jpath || w <= 0 || h <= 0) { throw_rt(env, "FrameRecorder: bad state or arguments"); return; }
    w = (w + 1) & ~1; h = (h + 1) & ~1;
    if (fps <= 0 || fps > 240) fps = 30;
    quality = quality < 0 ? 0 : quality > 3 ? 3 : quality;
    const char *path = (*env)->GetStringUTFChars(env, jpath, NULL);
    avformat_alloc_output_context2(&r->oc, NULL, NULL, path);
    if (!r->oc) avformat_alloc_output_context2(&r->oc, NULL, "mp4", path);
    int e = r->oc && !(r->oc->oformat->flags & AVFMT_NOFILE) ? avio_open(&r->oc->pb, path, AVIO_FLAG_WRITE) : 0;
    (*env)->ReleaseStringUTFChars(env, jpath, path);
    if (!r->oc || e < 0) { throw_rt(env, "cannot create output: %s", av_err2str(e)); goto fail; }

    const AVCodec *vc = encoding != 0 ? avcodec_find_encoder(AV_CODEC_ID_H264) : NULL;
    if (!vc) vc = avcodec_find_encoder(AV_CODEC_ID_MPEG4);
    AVCodecContext *v = r->venc = vc ? avcodec_alloc_context3(vc) : NULL;
    if (!v) { throw_rt(env, "no video encoder"); goto fail; }
    v->width = w; v->height = h;
    v->pix_fmt = AV_PIX_FMT_YUV420P;
    v->time_base = (AVRational){1, fps * 100};     /* frames come at arbitrary times */
    v->framerate = (AVRational){fps, 1};
    v->gop_size = fps;
    if (vc->id == AV_CODEC_ID_H264) {
        av_opt_set(v->priv_data, "preset", presets[quality], 0);
        av_opt_set_double(v->priv_data, "crf", crfs[quality], 0);
        if (bitRate > 0) { v->rc_max_rate = bitRate; v->rc_buffer_size = (int)(bitRate * 2 > INT32_MAX ? INT32_MAX : bitRate * 2); }
    } else {
        v->bit_rate = bitRate > 0 ? bitRate : (int64_t)w * h * fps / 4;
    }
    if (!open_encoder(env, r->oc, vc, v, &r->vst)) goto fail;

    if (withAudio) {
        const AVCodec *ac = avcodec_find_encoder(AV_CODEC_ID_AAC);
        AVCodecContext *a = r->aenc = ac ? avcodec_alloc_context3(ac) : NULL;
        if (!a) { throw_rt(env, "no AAC encoder"); goto fail; }
        a->sample_rate = 44100;
        a->sample_fmt = AV_SAMPLE_FMT_FLTP;
        av_channel_layout_default(&a->ch_layout, 2);
        a->bit_rate = 128000;
        a->time_base = (AVRational){1, 44100};
        if (!open_encoder(env, r->oc, ac, a, &r->ast)) goto fail;
        r->af = av_frame_alloc();
        r->af->format = a->sample_fmt;
        r->af->sample_rate = 44100;
        r->af->nb_samples = a->frame_size ? a->frame_size : 1024;
        av_channel_layout_copy(&r->af->ch_layout, &a->ch_layout);
        if (av_frame_get_buffer(r->af, 0) < 0) { throw_rt(env, "out of memory"); goto fail; }
    }
    r->vf = av_frame_alloc();
    r->pkt = av_packet_alloc();
    if (!r->vf || !r->pkt) { throw_rt(env, "out of memory"); goto fail; }
    r->vf->format = v->pix_fmt; r->vf->width = w; r->vf->height = h;
    if (av_frame_get_buffer(r->vf, 0) < 0) { throw_rt(env, "out of memory"); goto fail; }
    if ((e = avformat_write_header(r->oc, NULL)) < 0) { throw_rt(env, "avformat_write_header failed: %s", av_err2str(e)); goto fail; }
    r->last_pts = -1;
    return;
fail:
    free_recorder(r);
    Java_com_android_jni_FrameRecorder_nativeSetup(env, self);   /* a fresh, unstarted context */
}

JNIEXPORT void JNICALL Java_com_android_jni_FrameRecorder_nativeRecord(JNIEnv *env, jobject self, jdouble sec, jobject image) {
    Recorder *r = recorder(env, self);
    Yuv *im = r ? yuv_of(env, image) : NULL;
    if (!im || r->finished) return;
    if (av_frame_make_writable(r->vf) < 0) { throw_rt(env, "out of memory"); return; }
    AVFrame *f = r->vf;
    Yuv d = {f->width, f->height, {f->data[0], f->data[1], f->data[2]}, {f->linesize[0], f->linesize[1], f->linesize[2]}};
    if (im->w == d.w && im->h == d.h) I420Copy(YUV_ARGS(*im), YUV_ARGS(d), d.w, d.h);
    else I420Scale(YUV_ARGS(*im), im->w, im->h, YUV_ARGS(d), d.w, d.h, kFilterBilinear);
    int64_t pts = llround(sec * r->venc->time_base.den / r->venc->time_base.num);
    f->pts = r->last_pts = pts > r->last_pts ? pts : r->last_pts + 1;   /* strictly increasing */
    encode(env, r, r->venc, r->vst, f);
}

JNIEXPORT void JNICALL Java_com_android_jni_FrameRecorder_nativeRecordAudio(JNIEnv *env, jobject self, jstring jpath) {
    Recorder *r = recorder(env, self);
    if (!r || r->finished) return;
    if (!r->aenc) { throw_rt(env, "no audio stream: nativeStart was called with isScratch=false"); return; }
    const char *path = jpath ? (*env)->GetStringUTFChars(env, jpath, NULL) : NULL;
    FILE *in = path ? fopen(path, "rb") : NULL;
    if (!in) throw_rt(env, "cannot open PCM file %s", path ? path : "(null)");
    if (path) (*env)->ReleaseStringUTFChars(env, jpath, path);
    if (!in) return;
    fseek(in, 0, SEEK_END);
    long total = ftell(in), done = 0;
    fseek(in, 0, SEEK_SET);
    jmethodID progress = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, self), "onAudioProgress", "(D)V");
    int fs = r->af->nb_samples, n, last_pct = -1;
    int16_t *buf = malloc(sizeof(int16_t) * 2 * fs);
    while (progress && buf && (n = (int)fread(buf, 4, fs, in)) > 0) {
        if (av_frame_make_writable(r->af) < 0) { throw_rt(env, "out of memory"); break; }
        float *L = (float *)r->af->data[0], *R = (float *)r->af->data[1];
        for (int i = 0; i < fs; i++) {       /* little-endian s16 interleaved -> float planar; pad with silence */
            L[i] = i < n ? buf[2 * i] / 32768.0f : 0;
            R[i] = i < n ? buf[2 * i + 1] / 32768.0f : 0;
        }
        r->af->pts = r->apts;
        r->apts += fs;
        if (!encode(env, r, r->aenc, r->ast, r->af)) break;
        done += n * 4;
        int pct = total > 0 ? (int)(done * 100 / total) : 100;
        if (pct != last_pct) {
            last_pct = pct;
            (*env)->CallVoidMethod(env, self, progress, pct / 100.0);
            if ((*env)->ExceptionCheck(env)) break;
        }
    }
    free(buf);
    fclose(in);
}

JNIEXPORT void JNICALL Java_com_android_jni_FrameRecorder_nativeFlush(JNIEnv *env, jobject self) {
    Recorder *r = recorder(env, self);
    if (!r || r->finished) return;
    r->finished = 1;
    if (!encode(env, r, r->venc, r->vst, NULL)) return;
    if (r->aenc && !encode(env, r, r->aenc, r->ast, NULL)) return;
    int e = av_write_trailer(r->oc);
    if (e < 0) throw_rt(env, "av_write_trailer failed:%d", e);
    if (!(r->oc->oformat->flags & AVFMT_NOFILE)) avio_closep(&r->oc->pb);
}

JNIEXPORT void JNICALL Java_com_android_jni_FrameRecorder_nativeRelease(JNIEnv *env, jobject self) {
    Recorder *r = get_handle(env, self);
    if (r) free_recorder(r);
    set_handle(env, self, NULL);
}
