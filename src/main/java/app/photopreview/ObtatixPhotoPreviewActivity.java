/*
 * Adds the Obtatix flow to the preview, started from the obtatix id that handleAction intercepts.
 * That id opens a reused dialog whose apply callback, onApply, checks sign-in, an existing pending
 * task and the usage allowance in that order. Only then does it dismiss the dialog, show progress
 * and run ObtatixTask on the photo URI. Sign-in results come back through onActivityResult and
 * onLoginFinished, which calls onApply again. The upload callbacks hide the progress, and a
 * success stores a pending record and opens the next activity with its id.
 */
package app.photopreview;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import app.base.ClassRegistry;
import app.welvodex.UsageCheckUtils;
import app.login.LoginManager;
import com.welvodex.db.WelvodexDatabase;
import com.welvodex.manager.TaskManager;
import com.welvodex.model.Welvodex;
import com.welvodex.model.Photo;
import dialog.ToonifyDialog;
import logging.Logger;
import java.util.Date;
import obtatix.ObtatixTask;

/**
 * Adds the Obtatix flow on top of the preview: dialog, sign-in, upload and record creation.
 */
public abstract class ObtatixPhotoPreviewActivity extends BasePhotoPreviewActivity implements ToonifyDialog.ObtatixDialogListener, LoginManager.LoginListener, ObtatixTask.ObtatixTaskListener {

    private ToonifyDialog obtatixDialog;
    private LoginManager loginManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        loginManager = new LoginManager(this);
        loginManager.setLoginListener(this);
    }

    private void openObtatixDialog() {
        // Created on first use and kept, so later taps show the same dialog with the same
        // listener.
        if (obtatixDialog == null) {
            obtatixDialog = new ToonifyDialog(this);
            obtatixDialog.setListener(this);
        }
        obtatixDialog.show();
    }

    @Override
    public void onUploadFailure(String errorMessage) {
        Logger.error("PhotoPreviewActivity", "onUploadFailure: errorMessage: " + errorMessage);

        onComplete();
    }

    @Override
    public void onUploadSuccess(Photo photo) {
        Logger.debug("PhotoPreviewActivity", "onUploadSuccess: photo: " + photo);

        onComplete();

        Welvodex welvodex = new Welvodex();
        welvodex.setPhoto(photo);
        // Type 0 matches the type passed to TaskManager.findPending and ObtatixTask in onApply.
        welvodex.setStyleId("ghibli");
        welvodex.setType(0);
        welvodex.setStatus(Welvodex.STATUS_PENDING);
        welvodex.setCreatedOn(new Date());

        WelvodexDatabase.getInstance().insert(welvodex);

        // The upload may finish after the activity is destroyed (e.g. recreated on rotation). The
        // record is kept, so the AI screen finds the task, and only the navigation is skipped.
        if (isDestroyed()) {
            return;
        }

        Intent intent = new Intent(ObtatixPhotoPreviewActivity.this, ClassRegistry.obtatixActivityClass);
        intent.putExtra("BUNDLE_OBTATIX_ID", welvodex.getId());
        startActivity(intent);
    }

    @Override
    public void onUploadProgress(int progress) {
        Logger.debug("PhotoPreviewActivity", "onUploadProgress: progress: " + progress);
    }

    @Override
    public void onApply() {
        Logger.debug("PhotoPreviewActivity", "onApply()");

        // Each gate returns early. A sign-in started here finishes in onLoginFinished, which
        // re-enters this method so the user need not tap apply again.
        if (!loginManager.isLoggedIn()) {
            loginManager.startOneTapSignIn();
            return;
        }

        Welvodex pendingWelvodex = TaskManager.findPending(this, 0);
        if (pendingWelvodex != null) {
            Toast.makeText(this, "You have a pending Obtatix task. Please wait for it to complete.", Toast.LENGTH_LONG).show();
            return;
        }

        // Once generations are used up, the paywall opens tagged "obtatix".
        if (!UsageCheckUtils.isGenerationAllowed(this)) {
            logButtonClick("obtatix");
            return;
        }

        // Guarded because the dialog field is set only once openObtatixDialog has run.
        if (obtatixDialog != null) {
            obtatixDialog.dismiss();
        }

        // Progress shown here is hidden by onUploadFailure or onUploadSuccess through onComplete.
        onRelease();

        new ObtatixTask(this).execute(this, photoUri, 0);
    }

    @Override
    protected void handleAction(int viewId) {
        if (viewId == ViewIds.obtatix) {
            openObtatixDialog();
        }
        else {
            super.handleAction(viewId);
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Result of the sign-in flow started by the login manager
        if (requestCode == 1231) {
            loginManager.handleSignInResult(data);
        }
        else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onLoginFinished(boolean b) {
        // The flag argument is not consulted. The manager's current state decides whether to
        // resume the apply step.
        if (loginManager.isLoggedIn()) {
            onApply();
        }
    }
}
