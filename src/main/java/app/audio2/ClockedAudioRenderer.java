package app.audio2;

import android.content.Context;
import android.os.Handler;

import androidx.media3.exoplayer.audio.AudioRendererEventListener;
import androidx.media3.exoplayer.audio.AudioSink;
import androidx.media3.exoplayer.audio.MediaCodecAudioRenderer;
import androidx.media3.exoplayer.mediacodec.MediaCodecSelector;

import r6.j0_2;

public final class ClockedAudioRenderer extends MediaCodecAudioRenderer {
  private final int rendererIndex;
  /**
   * Defaults to 0, so renderer 0 is the selected one until setClockIndex is called.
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
    // Fixed at construction; compared against clockIndex on every Q call.
    this.rendererIndex = rendererIndex;
  }

  @Override
  public long J() {
    return super.J();
  }

  // Only the renderer selected by the clock index supplies the media clock.
  @Override
  public j0_2 Q() {
    return rendererIndex == clockIndex ? super.Q() : null;
  }

  public void setClockIndex(int clockIndex) {
    this.clockIndex = clockIndex;
  }
}
