/*
 * Lets the user pick a collage template and opens the editor for it. onCreate sets up the toolbar
 * and insets, registers the result launcher and hosts the template fragment from the subclass,
 * whose listener calls openCollageEditor. That method stores the chosen model and index so a
 * permission grant can retry it, then launches the editor. A done result from the editor is passed
 * on to this activity's own caller.
 */
package app.photopreview;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.ViewGroup;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import app.ads.BannerAdManager;
import app.base.ClassRegistry;
import app.media2.EdgeToEdgeHelper;
import app.media2.PermissionHelper;
import app.textedit.TemplateFragment;
import model.CollageImageModel;
import app.system.SystemBars;
import java.util.ArrayList;
import collage.CollageModel;
import shape.CollageLayout;

public abstract class BaseCollageActivity extends AppCompatActivity {


	/**
	 * Last chosen template, kept so onRequestPermissionsResult can repeat the open after access is
	 * granted.
	 */
	protected CollageModel collageModel;
	protected int templateIndex;

	private BannerAdManager adBanner;

	private ActivityResultLauncher<Intent> pickerLauncher;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(LayoutIds.collage);

		SystemBars.setup(getWindow());

		Toolbar toolbar = (Toolbar) findViewById(ViewIds.toolbar);
		EdgeToEdgeHelper edgeToEdge = EdgeToEdgeHelper.INSTANCE;
		edgeToEdge.applyTopInsets(toolbar);
		edgeToEdge.applyBottomInsets(findViewById(ViewIds.collageRoot));


		// Registered in onCreate because an activity result launcher has to be registered before
		// the activity is started.
		pickerLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> onPickerResult(result));


		setSupportActionBar(toolbar);

		if (getSupportActionBar() != null) {
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		}

		TemplateFragment fragment = createFragment();
		fragment.setListener(this::openCollageEditor);

		getSupportFragmentManager().beginTransaction().replace(ViewIds.fragmentContainer, fragment).commit();


		initAdBanner();
	}

	private void onPickerResult(ActivityResult result) {

		if (result.getResultCode() == Activity.RESULT_OK) {

			Intent data = result.getData();
			// Only a result carrying the done flag, as set by the preview's done action, closes
			// this screen. It copies the flag into its own result so its caller can close too.
			if (data != null && data.getBooleanExtra("INTENT_DONE_TO_FINISH", false)) {
				Intent resultData = new Intent();
				resultData.putExtra("INTENT_DONE_TO_FINISH", true);
				setResult(Activity.RESULT_OK, resultData);
				finish();
			}
		}
	}

	protected abstract TemplateFragment createFragment();

	protected void initAdBanner() {

		adBanner = new BannerAdManager(this, (ViewGroup) findViewById(ViewIds.adContainer), true);
	}


	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		if (item.getItemId() == android.R.id.home) {
			finish();
		}

		// Returns true for every item, so no menu item falls through to the default handling.
		return true;
	}

	public void openCollageEditor(CollageModel collageModel, int templateIndex) {

		this.collageModel = collageModel;
		this.templateIndex = templateIndex;

		// Either full or partial media access is enough. With neither, access is requested and the
		// open is retried from onRequestPermissionsResult.
		if (!PermissionHelper.hasImagePermission(this) && !PermissionHelper.hasPartialMediaPermissions(this)) {
			PermissionHelper.requestAccess(this, false);
		}
		else if (collageModel != null) {
			int numImages = collageModel.getCellCount();
			// Example: a CollageLayout with 4 cells sends type 3 and four empty image models; any
			// other model sends type 1.
			int Type = collageModel instanceof CollageLayout ? 3 : 1;


			Intent intent = new Intent(this, ClassRegistry.collageEditorActivityClass);
			intent.putExtra("INTENT_COLLAGE_TYPE", Type);

			ArrayList<CollageImageModel> imageModels = new ArrayList<>();
			for (int i = 0; i < numImages; i++) {
				imageModels.add(new CollageImageModel());
			}

			intent.putParcelableArrayListExtra("INTENT_IMAGE_MODELS", imageModels);
			intent.putExtra("INTENT_TEMPLATE_INDEX", templateIndex);

			pickerLauncher.launch(intent);
		}
	}


	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);

		// Runs for every request code. If collageModel is still null, the retry stops after the
		// permission check.
		if (PermissionHelper.hasImagePermission(this) || PermissionHelper.hasPartialMediaPermissions(this)) {
			openCollageEditor(collageModel, templateIndex);
		}
	}


	@Override
	public void onDestroy() {


		if (adBanner != null) {
			adBanner.destroy();
			adBanner = null;
		}

		super.onDestroy();
	}
}
