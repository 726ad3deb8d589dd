/*
 * Drives video capture on a CameraGlView. The shutter starts and stops recording, and status codes
 * come back through onRecordChange. While recording, the toolbar's confirm and cancel buttons give
 * way to a running timer until recording ends. A finished file is broadcast, then either returned
 * as the activity result or opened in the preview activity. initData chooses the output Uri, and
 * initViews finds the controls that the later steps show and hide.
 */
package app.capture;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.base.ClassRegistry;
import app.camera.callback.CameraListener;
import app.media2.FileUtils;
import camera.CameraGlView;
import camera2.BaseCameraActivity;
import controller.CaptureController;
import crashlog.CrashReporter;
import logging.Logger;
import java.io.File;
import java.util.Timer;
import java.util.TimerTask;
import media.MediaItem;
import resources.ColorResources;
import resources.DrawableResources;
import resources.IdResources;
import resources.LayoutIds;

public abstract class VideoCaptureController extends CaptureController implements CameraListener {

  /** Button to launch/stop the recording process. */
  protected ImageButton shutterButton;

  private TextView timerText;

  /**
   * Hidden while recording and shown again when it finishes; either may be null and is checked
   * before use.
   */
  private ImageButton confirmButton, cancelButton;

  /**
   * Ticks every 100 ms from showRecordingTimer and adds to elapsedMillis on the timer thread; the
   * text is updated on the UI thread.
   */
  private Timer recordTimer;
  private long elapsedMillis;

  /** Flag to know if we're currently recording. */
  protected boolean recording;

  /** Path to the current video file. */
  protected Uri outputUri;

  public VideoCaptureController(BaseCameraActivity baseCameraActivity) {
    super(baseCameraActivity);
  }

  @Override
  public void onZoomChange(int currentZoom) {

  }

  @Override
  public void onBtnClick(int id) {
    Logger.debug("CameraBaseHelper", "onBtnClick()");
    // Clicks on the inactive button and the inactive toggle stop here and never reach the
    // superclass handler.
    if (id == IdResources.inactiveButton || id == IdResources.inactiveToggle) {
      return;
    } else {
      super.onBtnClick(id);
    }
  }

  @Override
  protected void onCaptureClick() {
    // While recording, the capture button stops recording; otherwise the superclass decides what a
    // capture click does.
    if (recording) {
      toggleRecording();
    } else {
      super.onCaptureClick();
    }
  }

  @Override
  public void toggleRecording() {
    if (!recording) {
      startRecording();
    } else {
      stopRecording();
    }
  }

  /**
   * The flag flips at once, before the view confirms anything; the progress indicator stays until
   * a status arrives through onRecordChange and dispatchRecordStatus hides it.
   */
  protected void startRecording() {
    ((CameraGlView) cameraView).processFrameAsync(outputUri);
    showProgress();
    recording = true;
  }

  protected void stopRecording() {
    ((CameraGlView) cameraView).stopRecordAsync();
    showProgress();
    recording = false;
  }

  /**
   * Status 2 shows the timer, 3 clears the flag and runs onRecordingStopped, and 4 finishes
   * directly; any other value only hides the progress indicator.
   */
  private void dispatchRecordStatus(int status) {
    hideProgress();
    switch (status) {
      case 2:
        showRecordingTimer();
        break;
      case 3:
        recording = false;
        onRecordingStopped();
        break;
      case 4:
        finishRecording();
        break;
    }
  }

  @Override
  public void onRecordChange(int status) {
    Logger.debug("CameraBaseHelper", "onRecordChange() status:" + status);
    // Posted to the UI thread because dispatchRecordStatus changes views.
    this.activity.runOnUiThread(() -> {
      dispatchRecordStatus(status);

    });
  }

  @Override
  public void refreshItems() {
    prepareItems();
    primaryItem = pickItem(primaryItems);
    secondaryItem = pickItem(secondaryItems);
    applyOperation();
  }

  @Override
  public void applyOperation() {
    cameraView.setOperation(primaryItem, secondaryItem);
  }

  @Override
  protected void createCameraView() {
    // startRecording and stopRecording cast cameraView to CameraGlView, which holds because the
    // view is created here with this controller passed in.
    cameraView = new CameraGlView(this.activity, this, this.appContext);
  }

  @Override
  public void onPageSelected(int offset) {
    // The cast fails if the item at that position is not a MediaItem; in selection mode 1 the item
    // becomes the primary item before the superclass handles the selection.
    MediaItem currentItem = (MediaItem) items.get(offset);
    if (this.selectionMode == 1) {
      primaryItem = currentItem;
    }
    super.onPageSelected(offset);
  }

  protected void onRecordingStopped() {
    finishRecording();
  }

  protected void showRecordingTimer() {
    shutterButton.setImageResource(DrawableResources.shutterRecording);
    if (this.confirmButton != null) {
      this.confirmButton.setVisibility(View.GONE);
    }
    if (this.cancelButton != null) {
      this.cancelButton.setVisibility(View.GONE);
    }
    if (this.timerText != null) {
      this.timerText.setVisibility(View.VISIBLE);
      // Each recording gets a new timer and a zeroed count. The first tick runs at once and adds
      // 100 ms, so the text starts at "00.1 s". The seconds only pad to two digits, so 125400 ms
      // shows as "125.4 s".
      recordTimer = new Timer();
      elapsedMillis = 0;
      recordTimer.schedule(new TimerTask() {
        @Override
        public void run() {
          elapsedMillis += 100;
          activity.runOnUiThread(() -> updateTimerText());
        }

        private void updateTimerText() {
          // The second field is tenths of a second shown with one digit. For example, 12300 ms
          // displays as "12.3 s".
          timerText.setText(String.format("%02d.%d s", elapsedMillis / 1000, (elapsedMillis % 1000) / 100));
        }
      }, 0, 100);
    }
  }

  protected void finishRecording() {
    shutterButton.setImageResource(DrawableResources.shutterIdle);
    if (this.cancelButton != null) {
      this.cancelButton.setVisibility(View.VISIBLE);
    }
    if (this.confirmButton != null) {
      this.confirmButton.setVisibility(View.VISIBLE);
    }
    // The timer is cancelled only inside this check, which matches showRecordingTimer creating it
    // only when timerText exists.
    if (this.timerText != null) {
      this.timerText.setVisibility(View.GONE);
      if (recordTimer != null) {
        recordTimer.cancel();
      }
    }
    finishWithOutput(outputUri);
  }

  protected void finishWithOutput(Uri outputUri) {
    // A failed broadcast is printed and reported, but the result or preview step below still runs.
    try {
      FileUtils.broadCast(this.outputUri, this.appContext);
    } catch (Exception e) {
      e.printStackTrace();
      CrashReporter.logException(e);
    }

    // The result intent uses the parameter, while the broadcast and the preview use the field;
    // finishRecording passes the field, so they match. Result code -1 is Activity.RESULT_OK.
    if (returnResult) {
      Intent intent = new Intent();
      intent.setData(outputUri);
      this.activity.setResult(-1, intent);
      this.activity.finish();
    } else {
      openPreview(this.outputUri);
    }

  }

  protected void openPreview(Uri uri) {
    Intent intent = new Intent(this.activity, ClassRegistry.photoPreviewActivityClass);
    intent.setData(uri);
    this.activity.startActivity(intent);
  }

  @Override
  protected void initData() {
    super.initData();
    this.backgroundDrawable = this.activity.getResources().getDrawable(DrawableResources.captureBackground);
    this.accentColor = this.activity.getResources().getColor(ColorResources.captureAccent);
    this.shutterButton = (ImageButton) this.activity.findViewById(IdResources.shutterButton);
    // Needs at least one primary item or get(0) throws; an empty secondary list leaves
    // secondaryItem null.
    this.primaryItem = (MediaItem) this.primaryItems.get(0);
    this.secondaryItem = this.secondaryItems.size() > 0 ? (MediaItem) this.secondaryItems.get(0) : null;

    Intent intent = this.activity.getIntent();
    if (intent != null) {
      if (intent.hasExtra("INTENT_OUT_PATH")) {
        String extraOutPath = intent.getStringExtra("INTENT_OUT_PATH");
        if (extraOutPath != null) {
          this.outputUri = Uri.fromFile(new File(extraOutPath));
        }
      }
    }
    // With no usable extra, a name stamped with the current time in milliseconds gives the output
    // its own file name.
    if (this.outputUri == null) {
      this.outputUri = FileUtils.getVideoFileUri("output_video_camera" + System.currentTimeMillis());
    }
  }

  @Override
  protected void initViews() {
    this.activity.setSupportActionBar(this.toolbar);
    if (this.activity.getSupportActionBar() != null) {
      this.activity.getSupportActionBar().setDisplayShowTitleEnabled(false);
    }
    this.toolbar.setContentInsetsAbsolute(0, 0);
    // The throwaway LinearLayout only supplies layout params because attachToRoot is false; the
    // toolbar adds the view on the next line.
    this.controlsView = this.activity.getLayoutInflater().inflate(LayoutIds.videoCaptureControls, new LinearLayout(this.activity), false);
    this.toolbar.addView(this.controlsView);

    //初始化控件
    cancelButton = controlsView.findViewById(IdResources.cancelButton);
    confirmButton = controlsView.findViewById(IdResources.confirmButton);
    timerText = controlsView.findViewById(IdResources.timerText);
    timerText.setVisibility(View.GONE);
    controlsView.findViewById(IdResources.extraAction).setVisibility(View.GONE);
    controlsView.findViewById(IdResources.extraOption).setVisibility(View.GONE);

  }
}
