/*
 * Coordinates a design's photo upload between the activity, an ObtatixTask and the listener
 * callbacks implemented here. Progress is shown when the task starts and is hidden on both success
 * and failure, while onUploadProgress only logs. A sign-in redirect ends start without picking,
 * and onRetry re-runs only the usage and pending-task checks. A failed usage check offers a
 * purchase sheet to non-premium users in place of the picker.
 */
package raldabex;

import android.content.Intent;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.welvodex.db.WelvodexDatabase;
import com.welvodex.manager.TaskManager;
import com.welvodex.model.Welvodex;
import com.welvodex.model.Photo;
import com.aldalio.designs.model.Design;

import app.activity.BaseActivity;
import app.base.ClassRegistry;
import app.welvodex.UsageCheckUtils;
import logging.Logger;
import app.login.LoginManager;
import model.CollageImageModel;
import premium.PremiumManager;
import app.purchase.ui.PurchaseBottomSheet;
import app.res_ids.StringIds2;
import obtatix.ObtatixTask;

import java.util.Date;
import java.util.List;

/**
 * Sequence: sign in, usage check, pending-task check, pick one photo, upload through ObtatixTask,
 * then store a Welvodex record and open the obtatix screen.
 */
public class ObtatixUploadFlow extends RaldaBex implements ObtatixTask.ObtatixTaskListener {

    /**
     * Created on first need and reused for later shows.
     */
    private PurchaseBottomSheet purchaseSheet;

    public ObtatixUploadFlow(BaseActivity activity, Design design) {
        super(activity, design);
    }

    private void showPurchaseSheet(AppCompatActivity activity) {
        // Premium users never see the sheet; even when the usage check fails, pickPhoto then just
        // returns without opening the picker.
        if (PremiumManager.isPremium()) {
            return;
        }
        if (purchaseSheet == null) {
            purchaseSheet = PurchaseBottomSheet.Factory.newInstance("DesignObtatix", activity.getString(StringIds2.obtatix_title));
        }
        purchaseSheet.show(activity.getSupportFragmentManager(), "PurchaseBottomSheet");
    }

    private void pickPhoto() {
        if (activityRef.get() == null) {
            return;
        }
        BaseActivity activity = activityRef.get();

        if (!UsageCheckUtils.isGenerationAllowed(activity)) {
            showPurchaseSheet(activity);
            return;
        }

        // Any non-null result from findPending blocks a new upload; the user is told to wait and
        // no picker opens.
        if (TaskManager.findPending(activity, 0) != null) {
            Toast.makeText(activity, "You have a pending Obtatix task. Please wait for it to complete.", Toast.LENGTH_LONG).show();
            return;
        }

        activityRef.get().pickMedia("ACTION_PICK_PHOTO", 1);
    }

    @Override
    public void onImagesSelected(List<CollageImageModel> imageUris) {
        if (activityRef.get() == null) {
            return;
        }
        BaseActivity activity = activityRef.get();

        if (imageUris == null || imageUris.isEmpty() || design == null) {
            Toast.makeText(activity, "No images selected or invalid design", Toast.LENGTH_SHORT).show();
            return;
        }

        // Only the first selected item is uploaded; any further items are ignored.
        CollageImageModel imageModel = imageUris.get(0);
        activity.showProgress();
        // The flow passes itself as listener, so the task's results arrive in onUploadSuccess,
        // onUploadFailure and onUploadProgress, and one of the first two hides this progress.
        new ObtatixTask(this).execute(activity, imageModel.uri, 0);
    }

    @Override
    public void onRetry() {
        pickPhoto();
    }

    @Override
    public void start() {
        if (activityRef.get() == null) {
            return;
        }
        BaseActivity activity = activityRef.get();
        LoginManager loginManager = activity.getLoginManager();
        // A null LoginManager skips sign-in entirely. A present manager with no logged-in user
        // diverts to one-tap sign-in, and start stops there instead of going on to pickPhoto.
        if (loginManager != null && !loginManager.isLoggedIn()) {
            loginManager.startOneTapSignIn();
            return;
        }

        pickPhoto();
    }

    @Override
    public void onUploadSuccess(Photo photo) {
        if (activityRef.get() == null) {
            return;
        }
        BaseActivity activity = activityRef.get();
        Logger.debug("Workflow", "onUploadSuccess: photo: " + photo);

        // open obtatix activity
        activity.hideProgress();

        // design was null-checked before upload. Type and status start at 0. The record is stored
        // before the screen opens, and its id goes in BUNDLE_OBTATIX_ID.
        Welvodex welvodex = new Welvodex();
        welvodex.setPhoto(photo);
        // The style id is the design's handler id turned into a string, so 42 becomes "42".
        welvodex.setStyleId(String.valueOf(design.getHandlerId()));
        welvodex.setType(0);
        welvodex.setStatus(Welvodex.STATUS_PENDING);
        welvodex.setCreatedOn(new Date());
        WelvodexDatabase.getInstance().insert(welvodex);
        Intent intent = new Intent(activity, ClassRegistry.obtatixActivityClass);
        intent.putExtra("BUNDLE_OBTATIX_ID", welvodex.getId());
        activity.startActivity(intent);
    }

    @Override
    public void onUploadFailure(String errorMessage) {
        if (activityRef.get() == null) {
            return;
        }
        BaseActivity activity = activityRef.get();
        // Failure only logs and hides progress; no message is shown and no retry starts here.
        Logger.error("Workflow", "onUploadFailure: errorMessage: " + errorMessage);
        activity.hideProgress();
    }

    @Override
    public void onUploadProgress(int progress) {
        // Progress values are only logged; nothing on screen changes.
        Logger.debug("Workflow", "onUploadProgress: progress: " + progress);
    }
}
