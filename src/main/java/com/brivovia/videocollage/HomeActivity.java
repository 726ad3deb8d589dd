/*
 * Home screen that sends each feature button to its screen, often through classes looked up in
 * ClassRegistry. For collage video and square video it first lists saved drafts in a dialog that
 * is built once and reused, or skips straight to starting fresh when no drafts exist. The draft
 * lists are shared between the show methods and the dialog callbacks, which delete, rename and
 * duplicate entries in place and then refresh the dialog. The community screen is started for a
 * result, and a returned file is opened as a collage draft. A new intent naming the community
 * class opens that screen as well.
 */
package com.brivovia.videocollage;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Pair;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import app.media2.EdgeToEdgeHelper;
import app.base.ClassRegistry;
import logging.Logger;
import app.photopreview.HomeBaseActivity;
import app.picker.ListDialogFragment;
import app.promotion.PromotionManager;
import app.text.TextStyleOptions;

import crashlog.CrashReporter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import media.PlayerOptions;

public class HomeActivity extends HomeBaseActivity
{

	/**
	 * Pairs of a TextStyleOptions draft and its folder, read through app.collage.DraftUtils. The
	 * list is cleared and refilled in place on each showVideoDrafts, so the reused dialog's
	 * callbacks and getItems read the current drafts.
	 */
	private List videoDrafts;
	/**
	 * Same role for square drafts, holding PlayerOptions with their folders.
	 */
	private List squareDrafts;
	
	/**
	 * Created on first use and kept, so its listener is attached only once.
	 */
	private ListDialogFragment videoDraftDialog;
	private ListDialogFragment squareDraftDialog;
	
	/**
	 * Registered in onCreate; openCommunity launches through it so the result reaches
	 * onVideoPicked.
	 */
	private ActivityResultLauncher<Intent> communityLauncher;
	
	/**
	 * Shows the collage draft dialog when drafts exist on disk; with none, it goes straight to a
	 * new template video screen.
	 */
	private void showVideoDrafts()
	{			
		List<Pair<TextStyleOptions, File>> drafts = app.collage.DraftUtils.listDrafts(this);
		videoDrafts.clear();
		videoDrafts.addAll(drafts);
		
		if(!videoDrafts.isEmpty())
		{
			if(null == videoDraftDialog)
			{
				videoDraftDialog = new ListDialogFragment();
				videoDraftDialog.setListener(new ListDialogFragment.ParamListener()
				{
					@Override
					public void onDelete(Pair pair)
					{
						if(pair != null)
						{
							// The pair leaves the in-memory list before its folder is deleted and
							// the dialog redrawn; the log shows whether the pair was found.
							boolean isSuccess = videoDrafts.remove(pair);
							Logger.log("HomeActivity", "onDraftDelete() isSuccess:" + isSuccess);	
							
							app.audio.DraftUtils.deleteDraftFolder((File)pair.second);
							
							videoDraftDialog.refreshList();
						}
					}

					@Override
					public void onOpen(Pair pair)
					{
						// Runs the back action before deciding what to open. A null pair starts a
						// new template video, and only TextStyleOptions pairs open as drafts.
						onBackPressed();
						
						if(null == pair)
						{
							Intent i = new Intent(HomeActivity.this, ClassRegistry.templateVideoActivityClass);
							startActivity(i);
						}
						else if(pair.first instanceof TextStyleOptions)
						{
							openCollageDraft(pair);
						}
					}

					@Override
					public List getItems()
					{
						// Items are built from videoDrafts on each call.
						return app.collage.DraftUtils.buildPartInfoList(videoDrafts);
					}

					@Override
					public void onRename(Pair pair, String name)
					{
						Logger.log("HomeActivity", "onDraftRename() index: name:" + name);
						if(pair != null)
						{
							TextStyleOptions draft = (TextStyleOptions)pair.first;
							// The new label is set on the draft object and saved to its folder, so
							// the rename persists.
							draft.label = name;
							app.collage.DraftUtils.saveDraft(draft, (File)pair.second);

							videoDraftDialog.refreshList();
						}
					}

					@Override
					public void onDuplicate(Pair pair)
					{
						if(pair != null)
						{
							// The copy is added only when the loaded pair has both a draft and a
							// folder.
							Pair<TextStyleOptions, File> duplicate = app.collage.DraftUtils.loadDraftWithFile((File) pair.second);
						
							if(duplicate != null && duplicate.first != null
								&& duplicate.second != null)
							{						
								int index = videoDrafts.indexOf(pair);
								Logger.log("HomeActivity", "onDraftDuplicate() index:" + index);
								
								// Inserts right after the source: a source at index 2 puts the
								// copy at 3. If the source is no longer listed, indexOf gives -1
								// and the copy lands at 0.
								videoDrafts.add(index+1, duplicate);
								
								videoDraftDialog.refreshList();
							}
						}
					}				
				});				
			}

			showFragment(videoDraftDialog);
		}
		else
		{
			Intent i = new Intent(this, ClassRegistry.templateVideoActivityClass);
			startActivity(i);
		}
	}

	/**
	 * Opens a square draft in SquareMediaActivity with its PlayerOptions and the absolute path of
	 * its folder; a null pair does nothing.
	 */
	private void openVideoDraft(Pair pair)
	{
		if(pair != null)
		{
			hideBanner();
			
			PlayerOptions draft = (PlayerOptions)pair.first;
			File draftFolder = (File)pair.second;

			Intent i = new Intent(this, SquareMediaActivity.class);
			i.putExtra("INTENT_DRAFT", draft);
			i.putExtra("INTENT_DRAFT_PATH", draftFolder.getAbsolutePath());
			startActivity(i);
		}
	}
	
	/**
	 * Same flow as showVideoDrafts for square drafts; with none saved, it goes to picking one
	 * video.
	 */
	private void showSquareDrafts()
	{
		List<Pair<PlayerOptions, File>> drafts = app.draft.DraftUtils.listDrafts(this);
		squareDrafts.clear();
		squareDrafts.addAll(drafts);

		if(!squareDrafts.isEmpty())
		{
			if(null == squareDraftDialog)
			{
				squareDraftDialog = new ListDialogFragment();
				squareDraftDialog.setListener(new ListDialogFragment.ParamListener()
				{
					@Override
					public void onDelete(Pair pair)
					{
						if(pair != null)
						{
							boolean isSuccess = squareDrafts.remove(pair);
							Logger.log("HomeActivity", "onDraftDelete() isSuccess:" + isSuccess);	
							
							app.audio.DraftUtils.deleteDraftFolder((File)pair.second);
							
							squareDraftDialog.refreshList();
						}
					}

					@Override
					public void onOpen(Pair pair)
					{
						// A null pair picks a new square video; only PlayerOptions pairs open as
						// drafts.
						onBackPressed();
						
						if(null == pair)
						{
							pickSquareVideo();
						}
						else if(pair.first instanceof PlayerOptions)
						{
							openVideoDraft(pair);						
						}
					}

					@Override
					public List getItems()
					{
						return app.draft.DraftUtils.buildExportItems(squareDrafts);
					}

					@Override
					public void onRename(Pair pair, String name)
					{
						Logger.log("HomeActivity", "onDraftRename() index: name:" + name);
						if(pair != null)
						{
							PlayerOptions draft = (PlayerOptions)pair.first;
							draft.label = name;
							app.draft.DraftUtils.saveDraft(draft, (File)pair.second);

							squareDraftDialog.refreshList();
						}
					}

					@Override
					public void onDuplicate(Pair pair)
					{
						if(pair != null)
						{
							// Here the copy comes from duplicateDraft on the source folder, not
							// from a plain reload.
							Pair<PlayerOptions, File> duplicate = app.draft.DraftUtils.duplicateDraft((File) pair.second);
						
							if(duplicate != null && duplicate.first != null
								&& duplicate.second != null)
							{						
								int index = squareDrafts.indexOf(pair);
								Logger.log("HomeActivity", "onDraftDuplicate() index:" + index);
								
								squareDrafts.add(index+1, duplicate);
								
								squareDraftDialog.refreshList();
							}
						}
					}				
				});				
			}

			showFragment(squareDraftDialog);
		}
		else
		{
			pickSquareVideo();
		}
	}

	private void openAiVideo()
	{
		Intent i = new Intent(this, VidyfyActivity.class);
		startActivity(i);
	}
	
	/**
	 * Only a RESULT_OK with a data URI is used. The URI path is read as a draft file and opened as
	 * a collage draft.
	 */
	private void onVideoPicked(ActivityResult result)
	{
		if(result.getResultCode() == RESULT_OK)
		{
			Intent intent = result.getData();

			if(intent != null && intent.getData() != null)
			{
				Uri uri = intent.getData();
				
				File file = new File(uri.getPath());
				TextStyleOptions draft = app.collage.DraftUtils.readDraftFile(file);
				
				openCollageDraft(new Pair(draft, file));
			}
		}
	}
	
	private void openCommunity()
	{
		Intent i = new Intent(this, ClassRegistry.communityActivityClass);
		communityLauncher.launch(i);
	}
	
	/**
	 * Hides the banner and opens a collage draft in the registered collage video screen; a null
	 * pair does nothing.
	 */
	private void openCollageDraft(Pair pair)
	{
		if(pair != null)
		{
			hideBanner();
			
			CrashReporter.log("HomeActivity: goCollageDraft()");			

			TextStyleOptions draft = (TextStyleOptions)pair.first;
			File draftFolder = (File)pair.second;

			// leftPadding is passed on as the collage type.
			int type = draft.leftPadding;

			// layout code holds the number of parts in the hundreds and the template index below
			Intent i = new Intent(this, ClassRegistry.collageVideoActivityClass);
			i.putExtra("INTENT_COLLAGE_TYPE", type);
			// For example, layoutIndex 304 gives 3 parts and template index 4.
			i.putExtra("INTENT_NUM_OF_PARTS", draft.layoutIndex/100);
			i.putExtra("INTENT_TEMPLATE_INDEX", draft.layoutIndex%100);
			i.putExtra("INTENT_DRAFT", draft);
			i.putExtra("INTENT_DRAFT_PATH", draftFolder.getAbsolutePath());
			
			startActivity(i);
		}		
	}
	
	private void openDesigns()
	{
		Intent i = new Intent(this, ClassRegistry.designsActivityClass);
		startActivity(i);
	}
	
	private void openTemplatePhoto()
	{
		Intent i = new Intent(this, ClassRegistry.templatePhotoActivityClass);
		startActivity(i);
	}
	
	/**
	 * The selector accepts 1 to 99 photos and forwards them to SlideshowMediaActivity.
	 */
	private void pickSlideshowPhotos()
	{
		Intent i = new Intent(this, ClassRegistry.mediaSelectorActivityClass);
		i.putExtra("INTENT_PICK_MIN_NUM", 1);
		i.putExtra("INTENT_PICK_MAX_NUM", 99);
		i.setAction("ACTION_PICK_PHOTO");
		i.putExtra("ACTION_FORWARD_ACTIVITY", SlideshowMediaActivity.class);
		startActivity(i);
	}
	
	/**
	 * The selector takes exactly one video and forwards it to SquareMediaActivity.
	 */
	private void pickSquareVideo()
	{
		Intent i = new Intent(this, ClassRegistry.mediaSelectorActivityClass);
		i.putExtra("INTENT_PICK_MIN_NUM", 1);
		i.putExtra("INTENT_PICK_MAX_NUM", 1);
		i.setAction("ACTION_PICK_VIDEO");
		i.putExtra("ACTION_FORWARD_ACTIVITY", SquareMediaActivity.class);
		startActivity(i);
	}

	private void openObtatix()
	{
		Intent i = new Intent(this, ObtatixActivity.class);
		startActivity(i);
	}
	
	/**
	 * Any id not matched here falls through to the base class.
	 */
	@Override
	public void onButtonAction(int viewId)
	{
		if(viewId == R.id.collage_video_cb)
		{
			showVideoDrafts();
		}
		else if(viewId == R.id.collage_photo_cb)
		{
			openTemplatePhoto();
		}
		else if(viewId == R.id.slideshow_cb)
		{
			pickSlideshowPhotos();
		}
		else if(viewId == R.id.square_cb)
		{
			showSquareDrafts();
		}
		else if(viewId == R.id.ai_photo_cb)
		{
			openObtatix();
		}
		else if (viewId == R.id.ai_video_cb)
		{
			openAiVideo();
		}
		else if(viewId == R.id.designs_cb)
		{
			openDesigns();
		}		
		else if(viewId == R.id.menu_community)
		{
			openCommunity();
		}
		else
		{
			super.onButtonAction(viewId);
		}
	}

	/**
	 * Builds and initializes a PromotionManager, then hands it to the base activity.
	 */
	@Override
	protected void initContent()
	{
		PromotionManager promotionMgr = new PromotionManager(this);
		promotionMgr.initialize(this);
		attachPromotionManager(promotionMgr);
	}

    @Override
	protected void onCreate(Bundle savedInstanceState)
	{
        super.onCreate(savedInstanceState);

        // Bottom insets are applied only to the AI video button.
        View[] views = {findViewById(R.id.ai_video_cb)};
        EdgeToEdgeHelper.INSTANCE.applyBottomInsets(views);

		// the community screen may hand back a draft file to open
		communityLauncher = registerForActivityResult(
			new ActivityResultContracts.StartActivityForResult(),
			result -> onVideoPicked(result)
		);
		
		// Both lists exist once onCreate returns, before any button can open a draft dialog.
		squareDrafts = new ArrayList<>();
		videoDrafts = new ArrayList<>();
		
		// The logo zooms from 1.5x down to normal size around its centre over 800 ms. Any
		// exception, such as a missing view, is printed and ignored so onCreate still finishes.
		try
		{
			ImageView logoIV = (ImageView)findViewById(R.id.home_bg_iv);
            Animation animation = new ScaleAnimation(
                    1.5f, 1.0f, 1.5f, 1.0f,
                    Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f);
            animation.setDuration(800);
            logoIV.startAnimation(animation);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * A relaunch may carry a Class under the SplashScreen extra; only the community class is acted
	 * on.
	 */
	@Override
	protected void onNewIntent(Intent intent)
	{
		super.onNewIntent(intent);
		Logger.log("HomeActivity", "onNewIntent()");

		if(intent.getSerializableExtra("SplashScreen") != null)
		{
			Class cls = (Class)intent.getSerializableExtra("SplashScreen");
			if(cls == ClassRegistry.communityActivityClass)
			{
				openCommunity();
			}
		}
	}
}
