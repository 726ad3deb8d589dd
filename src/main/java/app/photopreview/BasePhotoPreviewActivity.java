/*
 * Shows the photo given as the intent's data URI, with its name, description and size, plus a
 * banner ad, a share button, a rating prompt and a full-size preview panel. The photo view is
 * resized after its first layout and only then loaded. Menu items and button clicks both go
 * through handleAction, which subclasses extend, and back presses close an open preview panel
 * before leaving. onRelease shows the progress view before longer work, and onComplete, also
 * called from onResume, hides it.
 */
package app.photopreview;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import app.ads.BannerAdManager;
import app.ads.PaywallPresenter;
import app.base.BaseApp;
import app.base.Prefs;
import app.callback.PlaybackCallback;
import app.media2.EdgeToEdgeHelper;
import app.media2.FileUtils;
import app.media2.MediaIntentHelper;
import app.media2.NavigationHelper;
import app.media2.PackageUtils;
import app.media2.MediaStoreUtils;
import crashlog.CrashReporter;
import app.system.SystemBars;
import imageloader.ImageLoader;
import logging.Logger;
import photo.PhotoFileUtils;
import premium.PremiumManager;

public abstract class BasePhotoPreviewActivity extends AppCompatActivity implements PlaybackCallback {


	private ImageView sourceImageView, resultImageView;
	protected Uri photoUri;

	private BannerAdManager bannerAd;
	private boolean bannerLoaded;

	private View previewPanel;
	/**
	 * True while the full-size panel is visible. onBackPressed reads it to close the panel instead
	 * of the activity.
	 */
	private boolean previewShown;
	private PaywallPresenter tracker;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(LayoutIds.photoPreview);

		Toolbar toolbar = (Toolbar) findViewById(ViewIds.toolbar);
		setSupportActionBar(toolbar);

		if (getSupportActionBar() != null) {
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		}

		SystemBars.setup(getWindow());
		EdgeToEdgeHelper edgeToEdge = EdgeToEdgeHelper.INSTANCE;
		edgeToEdge.applyTopInsets(toolbar);
		edgeToEdge.applyBottomInsets(findViewById(ViewIds.root));

		photoUri = getIntent().getData();
		// Without a URI nothing can be shown, so the activity finishes and the return skips all
		// view setup. The later null checks on previewPanel and bannerAd cover this case.
		if (photoUri == null) {
			CrashReporter.log(" photoUri=null");
			finish();
			return;
		}


		sourceImageView = (ImageView) findViewById(ViewIds.photoView);

		resultImageView = (ImageView) findViewById(ViewIds.fullPhotoView);
		previewPanel = findViewById(ViewIds.previewPanel);
		((TextView) previewPanel.findViewById(ViewIds.previewTitle)).setText(MediaStoreUtils.INSTANCE.getDisplayName(photoUri));

		TextView textView = (TextView) previewPanel.findViewById(ViewIds.previewInfo);
		// Placeholder bitmap decoded up front and handed to the image loader once the layout size
		// is known.
		Bitmap bitmap1 = BitmapFactory.decodeResource(getResources(), Drawables.placeholder);

		textView.setText(PhotoFileUtils.describe(photoUri) + "   " + FileUtils.getFileSizeText(photoUri));


		// Screen height and memory class are read once here and passed unchanged to the loader
		// call below.
		final int screenHeight = BaseApp.getScreenHeight(this);
		final int memoryClass2 = BaseApp.getMemoryClass(this);


		sourceImageView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				// Removed first, because setLayoutParams below triggers another layout pass that
				// would otherwise resize and load the photo again.
				sourceImageView.getViewTreeObserver().removeOnGlobalLayoutListener(this);

				// Make the photo view square, 90% of its shorter side
				int width = sourceImageView.getWidth();
				int height = sourceImageView.getHeight();
				double d = (double) Math.min(width, height);
				int newWidth = (int) (d * 0.9);
				// A zero size, such as an unmeasured view, falls back to 500. A 1080 by 1500 view
				// gives min 1080 and a side of 972.
				if (newWidth == 0) {
					newWidth = 500;
				}

				android.view.ViewGroup.LayoutParams params = sourceImageView.getLayoutParams();
				params.width = newWidth;
				params.height = newWidth;

				sourceImageView.setLayoutParams(params);

				Logger.debug("PhotoPreviewActivity", " width:" + width + " height:" + height);

				ImageLoader.loadUri(BasePhotoPreviewActivity.this, photoUri, sourceImageView, bitmap1, screenHeight, memoryClass2, 0);
			}
		});


		tracker = new PaywallPresenter(this, "PhotoPreview");

		// i is the count before this visit, so the first preview sees 0 while 1 is stored. The
		// rating check below uses that earlier value.
		int i = Prefs.peekInstance().getInt("PREF_NUM_OF_PHOTO_GENERATED", 0);
		Prefs.peekInstance().setInt("PREF_NUM_OF_PHOTO_GENERATED", i + 1);

		Logger.debug("PhotoPreviewActivity", "numOfGenerated:" + i);

		initBannerAd();

		// The banner manager is created either way. For premium users its container is then
		// hidden.
		if (PremiumManager.isPremium() && findViewById(ViewIds.adContainer) != null) {
			findViewById(ViewIds.adContainer).setVisibility(View.GONE);
		}


		ViewStub viewStub = (ViewStub) findViewById(ViewIds.promptStub);

		boolean maybeShowRateUs = NavigationHelper.shouldShowRating(true, i);
		// True when no prompt is due or showPrompt returns false. Only then are the media and
		// Obtatix buttons revealed.
		boolean flag = true;
		if (maybeShowRateUs) {
			flag = !NavigationHelper.setupRatingBar(this, viewStub);
		}

		if (flag) {
			findViewById(ViewIds.mediaButton).setVisibility(View.VISIBLE);

			// The Obtatix button is shown only when the running package name equals this id.
			int i1 = "com.brivovia.videocollage".equals(PackageUtils.getPackageInfo(this).packageName) ? View.VISIBLE : View.GONE;
			findViewById(ViewIds.obtatix).setVisibility(i1);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(MenuResIds.photoPreview, menu);
		return true;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {

		// Runs each time the menu is prepared, so the premium item disappears once the user is
		// premium.
		if (PremiumManager.isPremium()) {
			if (menu.findItem(ViewIds.premium) != null) {
				menu.findItem(ViewIds.premium).setVisible(false);
			}
		}

		return true;
	}






	private void initBannerAd() {
		bannerAd = new BannerAdManager(this, (ViewGroup) findViewById(ViewIds.adContainer), false);
		bannerLoaded = true;
	}

	@Override
	protected void onDestroy() {
		// The container's child views are removed before the banner manager is destroyed.
		if (findViewById(ViewIds.adContainer) != null) {
			((ViewGroup) findViewById(ViewIds.adContainer)).removeAllViews();
		}

		if (bannerAd != null) {
			bannerAd.destroy();
			bannerAd = null;
		}

		super.onDestroy();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		handleAction(item.getItemId());

		return true;
	}

	public void onBtnClick(View view) {

		handleAction(view.getId());
	}

	/**
	 * Ids from the toolbar menu and from clicked views share this dispatch. An id not matched here
	 * is ignored.
	 */
	protected void handleAction(int viewId) {
		if (viewId == android.R.id.home) {
			finish();
		}
		else if (viewId == ViewIds.photoView) {


			// The bitmap already loaded into the small view is reused for the full-size view, so
			// no second load happens.
			Bitmap bitmap = ((BitmapDrawable) sourceImageView.getDrawable()).getBitmap();
			resultImageView.setImageBitmap(bitmap);

			previewPanel.setVisibility(View.VISIBLE);
			previewShown = true;
		}
		else if (viewId == ViewIds.closePreview) {
			hidePreviewPanel();
		}
		else if (viewId == ViewIds.done) {
			Intent returnIntent = new Intent();
			// BaseCollageActivity's picker result checks this extra to close itself and pass the
			// flag on.
			returnIntent.putExtra("INTENT_DONE_TO_FINISH", true);
			setResult(Activity.RESULT_OK, returnIntent);
			finish();
		}
		else if (viewId == ViewIds.navigate) {
			// Progress is shown before navigating. onResume hides it through onComplete when the
			// user comes back.
			onRelease();

			NavigationHelper.navigate(this);
		}
		else if (viewId == ViewIds.photoAction) {

			PhotoFileUtils.runAction(this, photoUri);


		}
		else if (viewId == ViewIds.mediaMenuItem || viewId == ViewIds.mediaButton) {
			MediaIntentHelper.sharePhoto(this, photoUri, "image/*");
		}
		else if (viewId == ViewIds.premium) {

			logButtonClick("Button");
		}
	}

	/**
	 * Opens the paywall through the presenter, using str as the source tag; "Button" comes from
	 * the premium action and "obtatix" from the Obtatix flow.
	 */
	protected void logButtonClick(String str) {
		tracker.showPaywall(str);
	}


	@Override
	public void onBackPressed() {
		if (previewShown) {
			hidePreviewPanel();
		}
		else {
			super.onBackPressed();
		}
	}


	private void hidePreviewPanel() {
		// previewPanel stays null when onCreate returned early for a missing URI.
		if (previewPanel != null) {
			previewPanel.setVisibility(View.GONE);
			previewShown = false;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Clears any progress view left visible by onRelease before the user left.
		onComplete();

		if (bannerLoaded && !PremiumManager.isPremium()) {
			bannerLoaded = false;
		}
	}

	@Override
	public void onRelease() {
		// The progress view is looked up each time and skipped when the layout has none.
		if (findViewById(ViewIds.progress) != null) {
			findViewById(ViewIds.progress).setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onComplete() {
		if (findViewById(ViewIds.progress) != null) {
			findViewById(ViewIds.progress).setVisibility(View.GONE);
		}
	}
}
