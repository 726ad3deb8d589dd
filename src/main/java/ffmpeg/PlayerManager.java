/*
 * Plays the sound or video of one collage item at a time through a single ExoPlayer and draws its
 * decoded frames from an OES texture on the collage's GL view. Buttons placed over the video
 * cells, built in attachOverlays, call play or stop through the click listener, and play and seek
 * load an item by building a progressive media source for its URI. Each new frame reaches
 * onFrameAvailable, which queues updateTexImage on the GL thread, stops playback once the item's
 * end time is passed and reports the position to the OverlayCallback. The fields current and
 * switching are shared by all these paths. The item's geometry reaches the renderer on the GL
 * thread through updateMetadata and bindMetadata.
 */
package ffmpeg;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.Gravity;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.Toast;

import androidx.collection.ArrayMap;
import androidx.lifecycle.LifecycleOwner;
import androidx.media3.common.MediaItem;
import androidx.media3.common.PlaybackException;
import androidx.media3.common.Player;
import androidx.media3.common.util.Util;
import androidx.media3.datasource.DefaultDataSourceFactory;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.exoplayer.source.ProgressiveMediaSource;

import app.audio2.MultiAudioTrackSelector;
import app.audio2.MultiTrackRenderersFactory;
import app.collage.CollageUtils;
import app.editor.DrawableRes;
import app.media3.AudioTrackInfo;
import app.media2.UriUtils;
import app.gl.ImageTransformBase;
import app.overlay3.OpenGLOverlay;
import app.overlay4.Overlay;
import app.render.gl.OesTextureRenderer;

import collage.CollageView;
import collage.base.BaseEditorGLSurfaceView;

import crashlog.CrashReporter;

import logging.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import gl.GlUtil;

import app.collage.CollageRenderer;

/**
 * Drives one ExoPlayer for the collage. Call order is onCreate, onSurfaceCreated, attachOverlays,
 * then play or seek; onDestroy releases the player and nulls it.
 */
public abstract class PlayerManager implements OpenGLOverlay.RedrawListener {
    private final static String TAG = "PlayerManager";
    /**
     * Scratch buffer handed to GlUtil.createTexture when onSurfaceCreated makes a new texture.
     */
    private final StringBuilder builder;
    private SurfaceTexture surfaceTexture;
    private Surface surface;
    private ExoPlayer player;
    /**
     * Passed to the player builder as its track selector; preparePlayer turns its multi-audio mode
     * off for video and on for sound only.
     */
    private MultiAudioTrackSelector audioSink;
    /**
     * The renderers factory the player is built with; it later receives the clock index and the
     * volumes.
     */
    private MultiTrackRenderersFactory trackSelector;
    private CollageView overlayView;
    /**
     * Item now loaded, or null; play, seek and onFrameUpdated compare it by identity, and
     * updateVolume accepts an Overlay, an AudioTrackInfo or a List here.
     */
    private Object current;
    private OverlayCallback listener;
    /**
     * Set when a different item replaces the current one; onFrameUpdated clears it instead of
     * drawing, so the first frame after a switch is not drawn.
     */
    private boolean switching;
    /**
     * Maps each video overlay to its button; the click listener searches it by value, and
     * updateOverlayBackgrounds and layoutOverlays look buttons up by overlay.
     */
    private ArrayMap<Overlay, View> overlayViews;
    private final Context context;
    /**
     * Null until onSurfaceCreated runs, and while it is null updateMetadata and bindMetadata
     * return without doing anything.
     */
    private OesTextureRenderer frameRenderer;
    /**
     * Button size in pixels, one and a half times the background drawable's intrinsic size, set in
     * attachOverlays and used by layoutOverlays.
     */
    private int overlayWidth, overlayHeight;

    private final View.OnClickListener overlayClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Finds the overlay whose button was tapped by a linear scan of the map; tapping the
            // button of the playing item stops it, and any other tap starts that item with video.
            Overlay overlay = null;
            for (Map.Entry<Overlay, View> stringViewEntry : overlayViews.entrySet()) {
                if (stringViewEntry.getValue() == view) {
                    overlay = stringViewEntry.getKey();
                    break;
                }
            }
            if (current == overlay && player.getPlayWhenReady()) {
                stop();
            } else {
                play(overlay, true);
            }
        }
    };

    public PlayerManager(Context context) {
        this.context = context;
        builder = new StringBuilder();
    }

    /**
     * Copies the overlay's geometry onto the renderer. Does nothing before onSurfaceCreated has
     * built frameRenderer, or when the current item is not an Overlay.
     */
    private void bindMetadata() {
        if (current != null) {
            if (frameRenderer == null) {
                return;
            }
            if (current instanceof Overlay) {
                // bindMetadata runs queued on the GL thread by updateMetadata, so the renderer's
                // geometry is only changed on the thread that draws with it.
                ImageTransformBase item = (ImageTransformBase) this.current;
                OesTextureRenderer textureRenderer = frameRenderer;
                textureRenderer.setViewHeight(item.getViewHeight());
                textureRenderer.setViewWidth(item.getViewWidth());
                textureRenderer.setPanX(item.getPanX());
                textureRenderer.setPanY(item.getPanY());
                textureRenderer.setContentHeight(item.getContentHeight());
                textureRenderer.setContentWidth(item.getContentWidth());
                textureRenderer.setSourceHeight(item.getSourceHeight());
                textureRenderer.setSourceWidth(item.getSourceWidth());
                textureRenderer.setZoom(item.getZoom());
                textureRenderer.setScaleY(item.getScaleY());
                textureRenderer.setScaleX(item.getScaleX());
                textureRenderer.setRotation(item.getRotation());
                textureRenderer.setFlipY(item.getFlipY());
                textureRenderer.setFlipX(item.getFlipX());
            }
        }
    }

    private void loadItem(Overlay item, boolean video) {
        // current is set before the URI check, so an item without a URI, or one loaded before
        // onCreate, still becomes current without being prepared.
        current = item;
        if (current != null) {
            ((OpenGLOverlay) item).setRenderListener(this);
            Uri uri = item.getVideoUri();
            // The item's start time becomes the first playback position and its alpha the volume.
            int position = item.getStartTime();
            float volume = item.getAlpha();
            if (player != null && uri != null) {
                updateMetadata();
                preparePlayer(uri, volume, position, video);
            }
        }
    }

    private void preparePlayer(Uri uri, float volume, int position, boolean video) {
        // Media is read as a progressive source through a default data source factory whose user
        // agent is built from an empty application name.
        DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(context, Util.getUserAgent(context, ""));
        MediaItem mediaItem = new MediaItem.Builder().setUri(UriUtils.resolve(uri)).build();
        ProgressiveMediaSource videoSource = new ProgressiveMediaSource.Factory(dataSourceFactory).createMediaSource(mediaItem);
        // With video the frames go to the texture surface and a single audio track is used;
        // without it no video surface is set and multi-audio mode is on.
        if (video) {
            audioSink.setMultiAudioEnabled(false);
            player.setVideoSurface(surface);
        } else {
            audioSink.setMultiAudioEnabled(true);
            player.setVideoSurface(null);
        }
        // A start time of 0 skips seekTo, and the same flag is passed inverted to setMediaSource.
        boolean keepContent = position != 0;
        // setMediaSource(source, false) keeps a position set beforehand: for a start time of 1500
        // ms the player seeks to 1500 in window 0 and keeps it, while 0 resets to the default
        // position.
        if (keepContent) {
            player.seekTo(0, position);
        }
        trackSelector.setClockIndex(0);
        // Clock index and volume are set on the renderers factory before prepare starts loading.
        trackSelector.setVolume(volume);
        player.setMediaSource(videoSource, !keepContent);
        player.prepare();
    }

    private void updateOverlayBackgrounds(boolean isPlaying) {
        // Every button is reset to the normal background first, then only the current item's
        // button is marked selected, and only while playing; an item without a button leaves all
        // of them normal.
        for (View view : overlayViews.values()) {
            view.setBackground(context.getResources().getDrawable(DrawableRes.ITEM_NORMAL));
        }
        if (current != null && isPlaying) {
            View view = overlayViews.get(current);
            if (view != null) {
                Drawable drawable1 = context.getResources().getDrawable(DrawableRes.ITEM_SELECTED);
                view.setBackground(drawable1);
            }
        }
    }

    @Override
    public void onRedraw() {
        updateMetadata();
    }

    public void onFrameUpdated(OpenGLOverlay item) {
        // Frames of items other than the current one are ignored; a draw copies the texture
        // transform into the renderer's matrix before drawing.
        if (item == current) {
            if(!switching) {
                surfaceTexture.getTransformMatrix(frameRenderer.getStMatrix());
                frameRenderer.drawContent();
            }else {
                switching = false;
            }
        }
    }

    public Object getCurrentItem() {
        return current;
    }

    public boolean isPlaying() {
        return player != null && player.isPlaying();
    }

    public void layoutOverlays(int index) {
        // index is the panel offset passed from attachOverlays; each overlay's button is placed
        // from the collage layout, the view size, the button size and the overlay's list position
        // i.
        CollageRenderer renderer = overlayView.getLayout();
        List<Overlay> items = overlayView.getOverlays();
        for (int i = 0; i < items.size(); i++) {
            Overlay item = items.get(i);
            View view = overlayViews.get(item);
            int viewWidth = overlayView.getWidth();
            int viewHeight = overlayView.getHeight();
            CollageUtils.layoutPartView(view, item, renderer,
                    viewWidth, viewHeight, index,
                    overlayWidth, overlayHeight, i);
        }
    }

    public void onCreate(LifecycleOwner owner) {
        Logger.log(TAG,"onCreate: ");
        overlayViews = new ArrayMap<>();
        audioSink = new MultiAudioTrackSelector();
        trackSelector = new MultiTrackRenderersFactory(context);
        // The renderers factory and track selector are kept in fields so preparePlayer and
        // updateVolume can adjust them after the player is built.
        player = new ExoPlayer.Builder(context, trackSelector)
                .setTrackSelector(audioSink)
                .build();
        player.addListener(new Player.Listener() {
            @Override
            public void onPlaybackStateChanged(int playbackState) {
                Logger.log(TAG,"onPlayerStateChanged() state:" + playbackState);
                // 4 is the ended state
                if (playbackState == 4) {
                    // Reaching the end stops and clears the current item, which resets the buttons
                    // and notifies the listener.
                    stop();
                }
            }

            @Override
            public void onPlayerError(PlaybackException error) {
                error.printStackTrace();
                // Errors only show a centred toast; current stays set and the player is not reset.
                Toast toast = Toast.makeText(context, "Error to play audio/video.", Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }
        });
    }

    public void onDestroy(LifecycleOwner owner) {
        Logger.log(TAG,"onDestroy: ");
        if (player != null) {
            // The video surface is detached before release, and the player is nulled so that stop,
            // isPlaying and updateMetadata do nothing afterwards.
            player.setVideoSurface(null);
            player.release();
            player = null;
        }
        if (surface != null) {
            surface.release();
        }
        if (surfaceTexture != null) {
            surfaceTexture.release();
        }
    }

    public void onStop(LifecycleOwner owner) {
        Logger.log(TAG,"onStop: ");
        // Stopping on lifecycle stop also clears current, so afterwards no item is loaded.
        stop();
    }

    public void onSurfaceCreated(CollageView surfaceView) {
        Logger.log(TAG,"onSurfaceCreated()");
        overlayView = surfaceView;
        // Every call builds a new texture, SurfaceTexture, renderer and Surface.
        if (surface != null) {
            // This runs on the GL thread; the player is let go of the old surface on its own
            // (main) thread before the old surface and texture are released.
            Surface oldSurface = surface;
            SurfaceTexture oldSurfaceTexture = surfaceTexture;
            ((BaseEditorGLSurfaceView) surfaceView).post(() -> {
                if (player != null) {
                    player.clearVideoSurface(oldSurface);
                }
                oldSurface.release();
                oldSurfaceTexture.release();
            });
        }
        int texture = GlUtil.createTexture(builder);
        surfaceTexture = new SurfaceTexture(texture);
        surfaceTexture.setOnFrameAvailableListener(this::onFrameAvailable);
        frameRenderer = new OesTextureRenderer();
        frameRenderer.reapplyFilters();
        // The player gets this surface only in the next preparePlayer call that asks for video; it
        // is not attached here.
        surface = new Surface(surfaceTexture);
    }

    public void play(Overlay item, boolean video) {
        // Same item: the buttons are refreshed, and playback resumes and the listener hears of it
        // only if it was not already playing.
        if (current == item) {
            updateOverlayBackgrounds(true);
            if (!player.isPlaying()) {
                player.setPlayWhenReady(true);
                if (listener != null) {
                    listener.onItemChanged(current, true);
                }
            }
        } else {
            // Another item: the current one is stopped, the new one loaded from its start time and
            // played; a failure while loading is logged and reported instead of thrown.
            if (current != null) {
                stop();
                // stop has just cleared current; this flag makes onFrameUpdated skip one frame of
                // the new item.
                switching = true;
            }
            try {
                loadItem(item, video);
                updateOverlayBackgrounds(true);
                player.setPlayWhenReady(true);
                if (listener != null) {
                    listener.onItemChanged(item, true);
                }
            } catch (Exception e) {
                e.printStackTrace();
                crashlog.CrashReporter.logException(e);
            }
        }
    }

    public void seek(Overlay item, int position) {
        Logger.log(TAG,"seek():" + position);
        // Nothing loaded: the item is loaded paused at its start time, so position is not applied
        // on this path.
        if (current == null) {
            loadItem(item, true);
            current = item;
            player.setPlayWhenReady(false);
            updateOverlayBackgrounds(false);
        } else {
            // A different item is likewise loaded paused at its start time after stopping the
            // current one, with switching set as in play.
            if (item != current) {
                stop();
                switching = true;
                loadItem(item, true);
                player.setPlayWhenReady(false);
            } else {
                // Same item: seeks to position in milliseconds and, if it was playing, also
                // pauses; e.g. seek(a, 3000) while a plays seeks to 3000 ms and sends
                // onItemChanged(a, false).
                player.seekTo(position);
                if (player.isPlaying()) {
                    player.setPlayWhenReady(false);
                    updateOverlayBackgrounds(false);
                    if (listener != null) {
                        listener.onItemChanged(current, false);
                    }
                }
            }
        }
    }

    public void setListener(OverlayCallback callback) {
        this.listener = callback;
    }

    public void attachOverlays(ViewGroup viewGroup, int panelY) {
        // Buttons from an earlier call are removed from viewGroup before new ones are made, and
        // only overlays that are videos get a button.
        if (overlayView != null && overlayView.getOverlays() != null) {
            List<Overlay> items = overlayView.getOverlays();
            for (Map.Entry<Overlay, View> stringViewEntry : overlayViews.entrySet()) {
                viewGroup.removeView(stringViewEntry.getValue());
            }
            for (int i = 0; i < items.size(); i++) {
                Overlay item = items.get(i);
                if (item.isVideo()) {
                    ImageButton overlayItem = new ImageButton(context);
                    overlayItem.setOnClickListener(overlayClickListener);
                    Drawable drawable;
                    if(current == item){
                        drawable = context.getResources().getDrawable(DrawableRes.ITEM_SELECTED);
                    }else {
                        drawable = context.getResources().getDrawable(DrawableRes.ITEM_NORMAL);
                    }
                    // The size follows the drawable, e.g. a 40 by 40 drawable gives a 60 by 60
                    // button; layoutOverlays uses the values left by the last video overlay.
                    overlayWidth = (int) (drawable.getIntrinsicWidth() * 1.5);
                    overlayHeight = (int) (drawable.getIntrinsicHeight() * 1.5);
                    overlayItem.setBackground(drawable);
                    viewGroup.addView(overlayItem);
                    // addView has given the button default layout parameters, so getLayoutParams
                    // is not null here and can be resized in place.
                    ViewGroup.LayoutParams layoutParams = overlayItem.getLayoutParams();
                    layoutParams.width = overlayWidth;
                    layoutParams.height = overlayHeight;
                    overlayViews.put(item, overlayItem);
                }
            }
            layoutOverlays(panelY);
        }
    }

    public void stop() {
        Logger.log(TAG,"stop()");
        if (player != null) {
            // The player is only stopped and cleared if it is playing; a paused item stays loaded
            // while current is still cleared.
            if (player.isPlaying()) {
                player.stop();
                player.clearMediaItems();
            }
            if (listener != null) {
                // The listener is told even when nothing was playing, with the item that was
                // current.
                listener.onItemChanged(current, false);
            }
            if (current != null) {
                // Detaching the render listener keeps the old overlay's later redraws from
                // re-binding geometry.
                if (current instanceof OpenGLOverlay) {
                    ((OpenGLOverlay) current).setRenderListener(null);
                }
            }
            current = null;
            updateOverlayBackgrounds(false);
        }
    }

    public void updateMetadata() {
        // Geometry is bound on the GL thread through queueEvent; nothing is queued without a
        // player, a current item and a renderer.
        if (player != null && current != null) {
            if (frameRenderer == null) {
                return;
            }
            BaseEditorGLSurfaceView glSurfaceView = (BaseEditorGLSurfaceView) overlayView;
            glSurfaceView.queueEvent(() -> bindMetadata());
        }
    }

    public void onFrameAvailable(SurfaceTexture surfaceTexture) {
        // updateTexImage must run on the GL thread that owns the texture, so it is queued there
        // before a render is requested.
        if (overlayView != null && surfaceTexture != null) {
            ((BaseEditorGLSurfaceView) overlayView).queueEvent(() -> {
                try {
                    surfaceTexture.updateTexImage();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            });
            overlayView.requestRender();
        }
        if (current != null && player != null) {
            // Positions are in milliseconds: an audio track's endTimeUs of 5000000 becomes 5000,
            // and a position of 5010 stops it, while an overlay's end time is compared as it is.
            long time = player.getCurrentPosition();
            if (current instanceof AudioTrackInfo) {
                if (time > (((AudioTrackInfo) current).endTimeUs / 1000L)) {
                    stop();
                }
            } else if (current instanceof Overlay) {
                if (time > ((Overlay) current).getEndTime()) {
                    stop();
                }
            }
        }
        // When stop has just run, the player is no longer playing, so no position is reported.
        if (listener != null && isPlaying()) {
            listener.onPositionChanged(current, player.getCurrentPosition());
        }
    }

    public void updateVolume() {
        if (current == null || player == null) {
            return;
        }
        // For a list, each overlay with audio adds 0 if it is loaded or its alpha otherwise, and
        // the last audio track in the list adds its volume only when selected and not enabled;
        // e.g. an unloaded overlay with alpha 0.8, a loaded one and such a track at 0.5 give [0.8,
        // 0, 0.5].
        if (current instanceof List) {
            List items = (List) current;
            List<Float> volumes = new ArrayList<>();
            AudioTrackInfo audioTrack = null;
            for (Object item : items) {
                if (item instanceof Overlay) {
                    if (((Overlay) item).hasAudio()) {
                        volumes.add(((Overlay) item).isLoaded() ? 0f : ((Overlay) item).getAlpha());
                    }
                } else if (item instanceof AudioTrackInfo) {
                    audioTrack = (AudioTrackInfo) item;
                }
            }
            //add audio track volumes
            if (audioTrack != null) {
                if (audioTrack.isSelected && !audioTrack.isEnabled) {
                    volumes.add(audioTrack.volume);
                }
            }
            try {
                trackSelector.setSinkVolumes(volumes, true, 1.0f);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (current instanceof AudioTrackInfo) {
            // A single item sets one volume: the track's volume or the overlay's alpha.
            trackSelector.setVolume(((AudioTrackInfo) current).volume);
        } else if (current instanceof Overlay) {
            trackSelector.setVolume(((Overlay) current).getAlpha());
        }
    }

    /**
     * Receives positions from onFrameAvailable while playing, and item changes from play, seek and
     * stop.
     */
    public interface OverlayCallback {
        void onPositionChanged(Object item, long position);

        /**
         * item is null when stop runs with nothing current.
         */
        void onItemChanged(Object item, boolean isPlaying);
    }
}
