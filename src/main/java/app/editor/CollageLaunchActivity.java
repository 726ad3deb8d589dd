/*
 * Opens the collage editor when a template is picked. Repeated taps are throttled, at least one
 * form of media read access is required, and the collage type, part count and template index are
 * passed as extras. onCreate registers a result launcher and then sets launcherReady. Until that
 * flag is set, the editor is started with plain startActivity and its result is not observed. An
 * OK result carrying INTENT_DONE_TO_FINISH closes this activity as well.
 */
package app.editor;

import shape.CollageLayout;

import collage.CollageModel;

import app.photopreview.BaseCollageActivity;

import app.textedit.TemplateFragment;

import app.collage3.TemplatePagerFragment;

import app.media2.PermissionHelper;

import app.base.ClassRegistry;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;

import androidx.activity.result.contract.ActivityResultContracts;

import android.content.Intent;
import android.os.Bundle;

public abstract class CollageLaunchActivity extends BaseCollageActivity {

	private ActivityResultLauncher<Intent> resultLauncher;
	/**
	 * Set only after the launcher is registered in onCreate, and checked before every launch.
	 */
	protected boolean launcherReady;
    private long lastLaunchMillis;

    /**
     * Only RESULT_OK with the finish extra set to true closes this activity; any other result is
     * ignored.
     */
    private void onPickerResult(ActivityResult result) {
        if(result.getResultCode() == RESULT_OK) {
	    	Intent intent = result.getData();
		    if (intent != null && intent.getBooleanExtra("INTENT_DONE_TO_FINISH", false)) {
			    finish();
		    }
        }
    }

	@Override
	public void openCollageEditor(CollageModel collageModel, int templateIndex) {
        long timeInMillis = System.currentTimeMillis();
        // ignore repeated taps within half a second
	    if(timeInMillis - lastLaunchMillis < 500L) return;
	    // The timestamp is updated before the permission check, so a tap that ends in a permission
	    // request still blocks another tap within 500 ms.
	    lastLaunchMillis = timeInMillis;
	    this.collageModel = collageModel;
	    this.templateIndex = templateIndex;
		// A permission request is made only when all checks fail; any one of them (partial media
		// access included) is enough to continue.
		if(!PermissionHelper.hasReadPermission(this) && !PermissionHelper.hasImagePermission(this)
				&& !PermissionHelper.hasPartialMediaPermissions(this)) {
            PermissionHelper.requestPermission(this, false, 1);
        } else if(collageModel != null) {
            int numParts = collageModel.getCellCount();
		    // A CollageLayout maps to type 3 and any other model maps to type 1, which are the two
		    // cases the editor switches on.
		    int collageType = (collageModel instanceof CollageLayout)? 3 : 1;
		    Intent intent = new Intent(this, ClassRegistry.collageVideoActivityClass);
		    intent.putExtra("INTENT_COLLAGE_TYPE", collageType);
		    intent.putExtra("INTENT_NUM_OF_PARTS", numParts);
		    intent.putExtra("INTENT_TEMPLATE_INDEX", templateIndex);
		    if(launcherReady) resultLauncher.launch(intent);
			else startActivity(intent);
	    }
    }
	@Override
	protected void initAdBanner() {
		super.initAdBanner();
	}

	@Override
	protected TemplateFragment createFragment() {
		return new TemplatePagerFragment();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The launcher is registered in onCreate because the Activity Result API requires
		// registration before the activity is started.
		resultLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
				result -> onPickerResult((ActivityResult) result));
		launcherReady = true;
	}

}
