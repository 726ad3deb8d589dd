/*
 * Stand-in for the app's missing native library libffmpeg.so (part: com.android.jni.AudioDecoder).
 * Decodes the best audio stream of a file (a path, or an open descriptor reached as
 * /proc/self/fd/<n>) with libavformat/libavcodec and writes raw PCM, s16 little-endian stereo
 * 44.1 kHz (libswresample), which is what audio.mixer.PcmFileSegment/AudioMixer read: only the part
 * from start to end (microseconds from the stream start; end < 0 means to the end of the file).
 * On failure the output file is removed and a RuntimeException is thrown.
 */
#include "jni_common.h"
#include <libavcodec/avcodec.h>
#include <libavformat/avformat.h>
#include <libswresample/swresample.h>

#define RATE 44100

typedef struct {
    FILE *out;
    int64_t pos, from, to;     /* output sample positions */
    uint8_t *buf;
    int cap;
} Sink;

/* Converts n input samples (NULL = flush the resampler) and writes the part inside [from, to). */
static int emit(SwrContext *swr, Sink *s, const uint8_t **in, int n) {
    int want = swr_get_out_samples(swr, n);
    if (want > s->cap) {
        uint8_t *b = realloc(s->buf, (size_t)want * 4);
        if (!b) return -1;
        s->buf = b; s->cap = want;
    }
    int got = swr_convert(swr, &s->buf, s->cap, in, n);
    if (got < 0) return -1;
    int64_t lo = s->pos > s->from ? s->pos : s->from, hi = s->pos + got < s->to ? s->pos + got : s->to;
    if (hi > lo && fwrite(s->buf + (lo - s->pos) * 4, 4, hi - lo, s->out) != (size_t)(hi - lo)) return -1;
    s->pos += got;
    return 0;
}

static const char *decode(const char *in, const char *out, int64_t start, int64_t end) {
    AVFormatContext *fmt = NULL;
    AVCodecContext *dec = NULL;
    SwrContext *swr = NULL;
    AVPacket *pkt = av_packet_alloc();
    AVFrame *fr = av_frame_alloc();
    const AVCodec *codec = NULL;
    Sink s = {NULL, -1, start > 0 ? av_rescale(start, RATE, 1000000) : 0,
              end >= 0 ? av_rescale(end, RATE, 1000000) : INT64_MAX, NULL, 0};
    const char *err = NULL;
    int a = -1, r;
    AVChannelLayout stereo = AV_CHANNEL_LAYOUT_STEREO;

    if (!pkt || !fr) err = "out of memory";
    else if (avformat_open_input(&fmt, in, NULL, NULL) < 0) err = "cannot open input";
    else if (avformat_find_stream_info(fmt, NULL) < 0) err = "no stream info";
    else if ((a = av_find_best_stream(fmt, AVMEDIA_TYPE_AUDIO, -1, -1, &codec, 0)) < 0) err = "no audio stream";
    else if (!(dec = avcodec_alloc_context3(codec))
             || avcodec_parameters_to_context(dec, fmt->streams[a]->codecpar) < 0
             || avcodec_open2(dec, codec, NULL) < 0) err = "cannot open audio decoder";
    if (!err && dec->ch_layout.order == AV_CHANNEL_ORDER_UNSPEC)
        av_channel_layout_default(&dec->ch_layout, dec->ch_layout.nb_channels);
    if (!err && (swr_alloc_set_opts2(&swr, &stereo, AV_SAMPLE_FMT_S16, RATE, &dec->ch_layout, dec->sample_fmt,
                                     dec->sample_rate, 0, NULL) < 0 || swr_init(swr) < 0)) err = "cannot set up resampler";
    if (!err && !(s.out = fopen(out, "wb"))) err = "cannot create output file";
    AVStream *st = err ? NULL : fmt->streams[a];
    int64_t t0 = st && st->start_time != AV_NOPTS_VALUE ? st->start_time : 0;
    if (st && start > 0) {
        int64_t ts = av_rescale_q(start, AV_TIME_BASE_Q, st->time_base) + t0;
        if (av_seek_frame(fmt, a, ts, AVSEEK_FLAG_BACKWARD) >= 0) avcodec_flush_buffers(dec);
    }
    int draining = 0;
    while (!err && s.pos < s.to) {
        r = avcodec_receive_frame(dec, fr);
        if (r == 0) {
            if (s.pos < 0) {   /* position of the first decoded sample */
                int64_t ts = fr->best_effort_timestamp != AV_NOPTS_VALUE ? fr->best_effort_timestamp - t0 : 0;
                s.pos = av_rescale_q(ts, st->time_base, (AVRational){1, RATE});
            }
            if (emit(swr, &s, (const uint8_t **)fr->extended_data, fr->nb_samples) < 0) err = "resample/write failed";
            av_frame_unref(fr);
        } else if (r == AVERROR_EOF) {
            if (s.pos >= 0 && emit(swr, &s, NULL, 0) < 0) err = "write failed";
            break;
        } else if (r != AVERROR(EAGAIN)) {
            err = "decode failed";
        } else if (draining || av_read_frame(fmt, pkt) < 0) {
            draining = 1;
            avcodec_send_packet(dec, NULL);
        } else {
            if (pkt->stream_index == a) avcodec_send_packet(dec, pkt);   /* bad packets are skipped */
            av_packet_unref(pkt);
        }
    }
    if (s.out && fclose(s.out) != 0 && !err) err = "write failed";
    if (err && s.out) remove(out);
    free(s.buf);
    swr_free(&swr);
    avcodec_free_context(&dec);
    avformat_close_input(&fmt);
    av_frame_free(&fr);
    av_packet_free(&pkt);
    return err;
}

static void run(JNIEnv *env, const char *in, jstring jout, jlong start, jlong end) {
    if (!jout) { throw_rt(env, "output path is null"); return; }
    const char *out = (*env)->GetStringUTFChars(env, jout, NULL);
    const char *err = decode(in, out, start, end);
    if (err) throw_rt(env, "AudioDecoder %s -> %s: %s", in, out, err);
    (*env)->ReleaseStringUTFChars(env, jout, out);
}

JNIEXPORT void JNICALL Java_com_android_jni_AudioDecoder_nativeDecode(
    JNIEnv *env, jclass cls, jstring jin, jstring jout, jlong start, jlong end) {
    if (!jin) { throw_rt(env, "input path is null"); return; }
    const char *in = (*env)->GetStringUTFChars(env, jin, NULL);
    run(env, in, jout, start, end);
    (*env)->ReleaseStringUTFChars(env, jin, in);
}

JNIEXPORT void JNICALL Java_com_android_jni_AudioDecoder_nativeDecodeFD(
    JNIEnv *env, jclass cls, jint fd, jstring jout, jlong start, jlong end) {
    char in[64];
    snprintf(in, sizeof in, "/proc/self/fd/%d", fd);
    run(env, in, jout, start, end);
}
