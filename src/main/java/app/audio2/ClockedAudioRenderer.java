/*
 * Extends the MediaCodec audio renderer so that it hands out its media clock only when its own
 * index equals the clock index set from outside. When several of these renderers have distinct
 * indices and share one clock index, just one of them drives playback position. clockIndex starts
 * at 0, so the renderer built with index 0 supplies the clock until setClockIndex changes it.
 */
package app.audio2;

import android.content.Context;
import android.os.Handler;

import androidx.media3.exoplayer.MediaClock;
import androidx.media3.exoplayer.audio.AudioRendererEventListener;
import androidx.media3.exoplayer.audio.AudioSink;
import androidx.media3.exoplayer.audio.MediaCodecAudioRenderer;
import androidx.media3.exoplayer.mediacodec.MediaCodecSelector;

public final class ClockedAudioRenderer extends MediaCodecAudioRenderer {
  private final int rendererIndex;
  /**
   * Starts at 0; a value matching no renderer's index makes getMediaClock return null here.
   */
  private int clockIndex;

  public ClockedAudioRenderer(
      Context context,
      MediaCodecSelector mediaCodecSelector,
      boolean enableDecoderFallback,
      Handler eventHandler,
      AudioRendererEventListener eventListener,
      AudioSink audioSink,
      int rendererIndex) {
    super(context, mediaCodecSelector, enableDecoderFallback, eventHandler, eventListener, audioSink);
    // Fixed at construction; compared against clockIndex on every getMediaClock call.
    this.rendererIndex = rendererIndex;
  }

  @Override
  public long getPositionUs() {
    return super.getPositionUs();
  }

  // Only the renderer selected by the clock index supplies the media clock.
  @Override
  public MediaClock getMediaClock() {
    return rendererIndex == clockIndex ? super.getMediaClock() : null;
  }

  /**
   * Plain field write with no synchronization; getMediaClock reads it on its next call.
   */
  public void setClockIndex(int clockIndex) {
    this.clockIndex = clockIndex;
  }
}
