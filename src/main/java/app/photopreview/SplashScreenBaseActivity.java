/*
 * Splash screen that forwards to an activity class passed in the intent under "SplashScreen", and
 * finishes at once when none is given. Startup work goes in the subclass's onSplashReady. The
 * forwarding method launchTargetActivity reuses the incoming intent. onSplashReady runs again
 * after a permission result once capture permissions are granted.
 */
package app.photopreview;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import app.media2.PermissionHelper;
import logging.Logger;

public abstract class SplashScreenBaseActivity extends AppCompatActivity {

	private Class targetActivity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Logger.debug("SplashScreen", "onCreate()");
		Logger.debug("SplashScreen", getPackageName() + ".HomeActivity");

		targetActivity = (Class) getIntent().getSerializableExtra("SplashScreen");
		if (targetActivity == null) {
			finish();
		}
		else {
			setContentView(LayoutIds.splash);

			onSplashReady();
		}
	}

	protected abstract void onSplashReady();

	protected void launchTargetActivity() {

		Intent intent = getIntent();
		if (intent != null) {
			intent.setClass(this, targetActivity);
			// setFlags replaces every flag on the reused intent with FORWARD_RESULT, so a result
			// from the target goes to whoever started the splash.
			intent.setFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
		}
		else {
			intent = new Intent(this, targetActivity);
		}

		startActivity(intent);

		finish();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);

		if (PermissionHelper.isCapturePermissionsGranted(this)) {
			onSplashReady();
		}
	}
}
