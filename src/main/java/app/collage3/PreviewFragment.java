/*
 * Plays a preview by drawing decoded frames from a FrameExtractor onto a SurfaceView and showing
 * elapsed and total time with a progress bar. onCreate reads PreviewParams from the host, which
 * must implement PreviewHost, and builds the extractor with its callback listener. onCreateView
 * fits the surface to the params' aspect ratio. surfaceChanged starts playback once per surface,
 * and only when the surface matches that ratio within 0.01. The extractor runs on its own Thread,
 * so its callbacks post UI changes with runOnUiThread while drawing straight to the holder.
 * surfaceDestroyed stops it, and onDestroy destroys it and recycles the frame bitmap.
 */
package app.collage3;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import app.audio3.AudioPlayer;
import app.editor.IdRes;
import app.editor.LayoutIds;
import app.editor.ResIdsOne;
import app.editor.StringRes;
import app.media2.FormatUtils;
import app.media3.AudioTrackInfo;
import app.text.TextStyleOptions;
import app.ui2.ColorIds;

import com.android.jni.YuvImage;
import com.aldalio.core.video.view.progress.TouchProgressView;

import crashlog.CrashReporter;

import dialogs.AlertBuilder;

import ffmpeg.FrameExtractor;

import logging.Logger;

import app.util.ListUtils;

import java.util.List;

public class PreviewFragment extends Fragment implements SurfaceHolder.Callback
{
    public interface PreviewHost
    {
        PreviewParams getPreviewParams();
    }

    private SurfaceHolder surfaceHolder;

    /**
     * Stays null if onCreate found no params, and is set back to null in onDestroy; each use
     * checks it.
     */
    private FrameExtractor player;

    private ProgressBar progressBar;

    private TextView statusText;

    private TouchProgressView progressView;

    /**
     * Created from the first frame's size and reused for every later frame until onDestroy
     * recycles it.
     */
    private Bitmap frameBitmap;

    private float aspectRatio;

    private int frameCount;

    /**
     * surfaceWidth and surfaceHeight are set only when a matching surfaceChanged arrives; they
     * feed player.init and the draw rectangle.
     */
    private int surfaceWidth;

    private int surfaceHeight;

    /**
     * Cleared in surfaceCreated so a recreated surface can start playback again, and set once
     * playback starts so later size changes do not restart it.
     */
    private boolean surfaceReady;

    private void dismissFragment()
    {
        try
        {
            // commit() throws IllegalStateException once the state has been saved; such errors are
            // only logged here.
            getParentFragmentManager().beginTransaction()
                    .remove(this)
                    .commit();
                    Logger.debug("FragmentPreview", "Fragment removed from manager");
        } catch (Exception e)
        {
            e.printStackTrace();
                    Logger.error("FragmentPreview", "Error dismissing fragment");
        }
    }

    private void startPlayback()
    {
        if (player == null) return;

        try
        {
            // init runs before the thread starts, so playback uses the matched surface size.
            player.init(surfaceWidth, surfaceHeight);
            new Thread(player).start();

            // The dialog is built only while a context exists; OK calls markPreviewShown and
            // dismisses, while cancelling calls signalReady.
            if (player.isShowingPreview() && getContext() != null)
            {
                AlertBuilder dialogBuilder = new AlertBuilder(requireContext(), ColorIds.DIALOG_THEME);
                dialogBuilder.setTitleRes(StringRes.previewDialogTitle);
                dialogBuilder.setMessageText(Html.fromHtml(player.getPreviewMessage()));
                dialogBuilder.setCancelListener(this::onDialogCancelled);
                dialogBuilder.setPositiveButton(android.R.string.ok, this::onDialogPositive);
                dialogBuilder.showDialog();
            }
        } catch (Exception e)
        {
            e.printStackTrace();
            CrashReporter.logException(e);
            Toast error = Toast.makeText(getContext(), "Error to play", Toast.LENGTH_SHORT);
            error.setGravity(Gravity.CENTER, 0, 0);
            error.show();
        }
    }

    private void onDialogCancelled(DialogInterface dialog)
    {
        if (player != null) player.signalReady();
    }

    private void onDialogPositive(DialogInterface dialog, int which)
    {
        if (player != null) player.markPreviewShown();
        dialog.dismiss();
    }

    @Override
    public void onCreate(@Nullable Bundle bundle)
    {
        super.onCreate(bundle);

        // Returning here leaves player null, so startPlayback and the teardown methods skip it.
        if (getActivity() == null) return;
        FragmentActivity activity = getActivity();
        // Throws ClassCastException if the activity does not implement PreviewHost.
        PreviewParams playerParams = ((PreviewHost) activity).getPreviewParams();

        if (playerParams == null)
        {
            dismissFragment();
            return;
        }

        aspectRatio = playerParams.aspectRatio;
        frameCount = 0;
        player = new FrameExtractor(activity, playerParams);
        player.setListener(new FrameExtractor.PlaybackListener()
        {
            @Override
            public void onBufferingChanged(final boolean isBuffering)
            {
                // progressBar is null until onCreateView has run, so early buffering events are
                // dropped.
                if (progressBar == null || getActivity() == null) return;
                getActivity().runOnUiThread(() -> setProgressVisible(isBuffering));
            }

            @Override
            public void onFrameAvailable(YuvImage yuv, long totalDuration, final float currentProgress)
            {
                if (getActivity() == null) return;

                // Every second frame updates the progress text
                int frame = frameCount;
                frameCount++;
                if (frame % 2 == 0)
                {
                    // Example: totalDuration 90000 and progress 0.5 pass 45 and 90 to formatTime.
                    String progressText = FormatUtils.formatTime((int) (totalDuration * currentProgress / 1000.0f)) + " / " + FormatUtils.formatTime((int) (totalDuration / 1000));

                    getActivity().runOnUiThread(() -> updateProgress(progressText, currentProgress));
                }

                // lockCanvas returns null when the surface is unavailable; the bitmap is still
                // allocated, but nothing is drawn.
                Canvas canvas = surfaceHolder.lockCanvas();
                if (frameBitmap == null)
                {
                    frameBitmap = Bitmap.createBitmap(yuv.getWidth(), yuv.getHeight(), Bitmap.Config.ARGB_8888);
                }

                if (canvas != null)
                {
                    yuv.toBitmap(frameBitmap);
                    // Scales the frame to fill the whole surface, which was already matched to the
                    // aspect ratio.
                    Rect destination = new Rect(0, 0, surfaceWidth, surfaceHeight);
                    canvas.drawBitmap(frameBitmap, null, destination, null);
                    surfaceHolder.unlockCanvasAndPost(canvas);
                }
            }

            private void setProgressVisible(boolean visible)
            {
                progressBar.setVisibility(visible ? View.VISIBLE : View.GONE);
            }

            private void updateProgress(String progressStatus, float progress)
            {
                if (statusText == null || progressView == null) return;
                statusText.setText(progressStatus);
                // Maps progress from 0–1 to 0–100; for example, 0.37 gives 37.
                progressView.setProgress((int) (progress * 100));
            }
        });
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        View fragmentView = inflater.inflate(LayoutIds.fragmentPreview, container, false);
        SurfaceView videoSurface = fragmentView.findViewById(IdRes.previewSurface);
        videoSurface.getHolder().addCallback(this);

        // Stored so frame callbacks and surfaceChanged draw through the same holder.
        surfaceHolder = videoSurface.getHolder();
        videoSurface.setZOrderMediaOverlay(true);
        progressView = fragmentView.findViewById(IdRes.previewProgress);
        progressBar = fragmentView.findViewById(IdRes.loadingProgress);
        statusText = fragmentView.findViewById(IdRes.progressText);

        fragmentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
        {
            @Override
            public void onGlobalLayout()
            {
                int fragmentWidth = fragmentView.getWidth();
                int fragmentHeight = fragmentView.getHeight();
                Logger.debug("FragmentPreview", "onGlobalLayout() width:" + fragmentWidth + " height:" + fragmentHeight);

                // The height budget is 70% of the fragment; for example, a 1000 px tall fragment
                // allows 700 px for the surface.
                ListUtils.fitAspect((ViewGroup) fragmentView, fragmentWidth, fragmentHeight * 0.7F, aspectRatio, videoSurface);
                // Removed after the first pass so the fit runs only once.
                fragmentView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                Logger.debug("FragmentPreview", "onGlobalLayout() adjusted width:" + videoSurface.getWidth() + " height:" + videoSurface.getHeight());
            }
        });
        return fragmentView;
    }

    @Override
    public void onDestroy()
    {
        Logger.debug("FragmentPreview", "onDestroy()");
        super.onDestroy();

        if (player != null)
        {
            player.destroy();
            player = null;
        }

        if (frameBitmap != null)
        {
            frameBitmap.recycle();
            frameBitmap = null;
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height)
    {
        Logger.debug("FragmentPreview", "surfaceChanged() width:" + width + " height:" + height);

        // Paints the surface with a resource color on every change, before the size checks.
        Canvas canvas = surfaceHolder.lockCanvas();
        canvas.drawColor(getResources().getColor(ResIdsOne.resourceId));
        surfaceHolder.unlockCanvasAndPost(canvas);

        // Example: ratio 16/9 (1.7778) and a 1080x608 surface (1.7763) differ by about 0.0015,
        // which is under 0.01, so playback can start.
        float surfaceAspectRatio = width * 1.0f / height;
        boolean perfectSize = !(Math.abs(aspectRatio - surfaceAspectRatio) >= 0.01);

        if (!perfectSize)
        {
            Logger.debug("FragmentPreview", "not perfect size, return.");
            // A mismatched size waits for a later surfaceChanged after fitAspect has resized the
            // view.
            return;
        }

        if (surfaceReady)
        {
            return;
        }

        surfaceReady = true;
        this.surfaceWidth = width;
        this.surfaceHeight = height;

        startPlayback();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder)
    {
        Logger.debug("FragmentPreview", "surfaceCreated()");
        surfaceReady = false;
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder)
    {
        Logger.debug("FragmentPreview", "surfaceDestroyed()");
        if (player != null)
        {
            // The player is kept, so a new surface calls startPlayback again, which repeats init
            // and starts a new Thread.
            player.stop();
        }
    }

    /**
     * Filled by the PreviewHost and handed whole to FrameExtractor. Only aspectRatio, read as
     * width over height, is used directly here.
     */
    public static class PreviewParams
    {
        public AudioTrackInfo layout;

        public float aspectRatio;

        public TextStyleOptions videoSource;

        public List templates;

        public List items;

        public AudioPlayer options;
    }
}
