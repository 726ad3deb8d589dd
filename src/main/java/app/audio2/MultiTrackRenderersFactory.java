/*
 * Replaces the default audio renderer set with eleven clocked audio renderers, each with its own
 * sink from the base factory and its own index. Both arrays are kept so callers can later choose
 * which renderer supplies the playback clock and set per-sink volumes. The player must build
 * renderers through buildAudioRenderers before setClockIndex, setVolume or setSinkVolumes are
 * used, because until then both arrays hold null entries.
 */
package app.audio2;

import android.content.Context;
import android.os.Handler;

import androidx.media3.exoplayer.DefaultRenderersFactory;
import androidx.media3.exoplayer.audio.AudioRendererEventListener;
import androidx.media3.exoplayer.audio.AudioSink;
import androidx.media3.exoplayer.mediacodec.MediaCodecSelector;

import java.util.ArrayList;
import java.util.List;

import logging.Logger;

public class MultiTrackRenderersFactory extends DefaultRenderersFactory {

    private final AudioSink[] audioSinks = new AudioSink[11];
    private final ClockedAudioRenderer[] audioRenderers = new ClockedAudioRenderer[11];

    public MultiTrackRenderersFactory(Context context) {
        super(context);
    }

    @Override
    protected void buildAudioRenderers(
            Context context,
            int extensionRendererMode,
            MediaCodecSelector mediaCodecSelector,
            boolean enableDecoderFallback,
            AudioSink audioSink,
            Handler eventHandler,
            AudioRendererEventListener eventListener,
            ArrayList out) {
        // One less than the sink count, so 10 with eleven sinks; it is only logged.
        int audioTrackCnt = audioSinks.length - 1;
        Logger.log("MultiTrackRenderersFactory", "buildAudioRenderers() audioTrackCnt:"+audioTrackCnt);
        for (int i = 0; i < audioRenderers.length; i++){
            // Each renderer gets a freshly built sink instead of the audioSink argument, which is
            // what lets setSinkVolumes adjust renderers separately.
            audioSinks[i] = buildAudioSink(context, true, false);
            audioRenderers[i] = new  ClockedAudioRenderer(context, mediaCodecSelector, enableDecoderFallback,
                    eventHandler, eventListener, audioSinks[i], i);
            // Renderers are appended in index order, so renderer i is the i-th audio renderer
            // added.
            out.add(audioRenderers[i]);
        }
    }

    public void setClockIndex(int index) {
        Logger.log("MultiTrackRenderersFactory", "setClockIndex:"+index);
        for (ClockedAudioRenderer audioRenderer: audioRenderers) {
            // Every renderer receives the same index, and only the one constructed with that index
            // returns a media clock.
            audioRenderer.setClockIndex(index);
        }
    }

    public void setVolume(float volume) {
        try {
            // Only the first sink is changed; any exception is printed rather than thrown.
            audioSinks[0].setVolume(volume);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setSinkVolumes(List volumes, boolean volumeR, float volume) {
        if (volumes != null) {
            // Weights are used as given unless volumeR is set, which normalizes them by their sum:
            // volumes [1, 3] with volume 0.8 give total 4, so sink 0 gets 0.2 and sink 1 gets 0.6.
            float total = 1.0f;
            if (volumeR) {
                total = 0f;
                for (Float v: (List<Float>) volumes) {
                    total += v;
                }
            }
            // A zero or negative sum leaves all sinks unchanged, which also avoids dividing by
            // zero.
            if (total > 0) {
                for (int i = 0; i < volumes.size(); i++) {
                    // Weights beyond the eleventh sink are ignored.
                    if (i < audioSinks.length) {
                        audioSinks[i].setVolume(volume * (Float) volumes.get(i) / total);
                    }
                }
            }
        }
    }
}
