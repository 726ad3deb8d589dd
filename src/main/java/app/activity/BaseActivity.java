package app.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;

import java.util.List;

import app.base.ClassRegistry;
import app.login.LoginManager;
import model.CollageImageModel;

/**
 * Base of the screens that run a design flow (raldabex.RaldaBex): it opens the media selector for
 * the flow, hands the picked media to onMediaPicked, and shows a progress dialog while the flow
 * works.
 */
public abstract class BaseActivity extends AppCompatActivity {

    private ActivityResultLauncher<Intent> mediaLauncher;
    private ProgressDialog progressDialog;
    private LoginManager loginManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mediaLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), this::onMediaResult);
        loginManager = new LoginManager(this);
    }

    /** Sign-in for the flows that need an account (the AI designs). */
    public LoginManager getLoginManager() {
        return loginManager;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 1231 is the sign-in result started by LoginManager.
        if (requestCode == 1231) {
            loginManager.handleSignInResult(data);
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Opens the media selector for exactly count items of the given kind (ACTION_PICK_PHOTO,
     * ACTION_PICK_MIX, ...).
     */
    public void pickMedia(String action, int count) {
        Intent intent = new Intent(this, ClassRegistry.mediaSelectorActivityClass);
        intent.setAction(action);
        intent.putExtra("INTENT_PICK_MIN_NUM", count);
        intent.putExtra("INTENT_PICK_MAX_NUM", count);
        mediaLauncher.launch(intent);
    }

    private void onMediaResult(ActivityResult result) {
        if (result.getResultCode() != RESULT_OK || result.getData() == null) {
            return;
        }
        List<CollageImageModel> images = result.getData().getParcelableArrayListExtra("INTENT_IMAGE_MODELS");
        onMediaPicked(images);
    }

    /**
     * The media picked for the running flow; the screen hands them to its flow.
     */
    protected void onMediaPicked(List<CollageImageModel> images) {
    }

    public void showProgress() {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setCancelable(false);
        }
        progressDialog.show();
    }

    public void hideProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        hideProgress();
        super.onDestroy();
    }
}
