/*
 * Shows one template's name, description, thumbnail and preview video, offers up to three recent
 * photos plus a picker that uploads a new photo, and starts a generation task from the chosen
 * photo. onCreate registers the picker launcher before any view exists, and onCreateView reads the
 * template from the arguments, fills the UI and loads the recent photos. selectedPhoto is the
 * shared state: a slot click or a finished upload sets it, and the Generate path reads it. That
 * path checks Platinum, then credits, then shows a payment dialog whose completion runs the same
 * checks again. The new task is written to the database and handed by id to the hosting
 * AiBaseActivity.
 */
package com.welvodex.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.MenuProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;

import app.base.ClassRegistry;

import model.CollageImageModel;

import com.welvodex.api.AiHosts;
import com.welvodex.db.WelvodexDatabase;
import com.welvodex.model.Welvodex;
import com.welvodex.model.Photo;
import com.welvodex.model.Template;

import databinding.FragmentVidyfyDetailsBinding;

import app.generator.AiBaseActivity;

import app.welvodex.CreditManager;
import app.welvodex.ImageUtils;

import imageloader.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import logging.Logger;

import app.login.LoginManager;

import navargs.VidyfyDetailsFragArgs;

import payment.PaymentOptionsDialog;

import premium.PremiumManager;

import app.res_ids.StringIds2;
import app.res_ids.ViewIds;

import obtatix.ObtatixTask;

import app.media2.BitmapIO;
import app.media2.FileUtils;
import app.media2.PermissionHelper;

/**
 * Shows a template's details and lets the user pick a photo to generate a video from it.
 */
public class VidyfyDetailsFrag extends Fragment implements ObtatixTask.ObtatixTaskListener {
    private final String TAG = "VidyfyDetailsFrag";
    
    private FragmentVidyfyDetailsBinding binding;
    private Template template;
    /**
     * Created once in onCreate, because activity-result launchers must be registered before the
     * fragment is started; showImagePicker only launches it.
     */
    private ActivityResultLauncher<Intent> pickMediaLauncher;
    
    /**
     * Holds at most three photos from the database, refreshed by loadLatestPhotos; slot i on
     * screen shows latestPhotos.get(i).
     */
    private List<Photo> latestPhotos;
    /**
     * Set by a slot click or by onUploadSuccess; onGenerateClick and createWelvodexTask do nothing
     * useful while it is null.
     */
    private Photo selectedPhoto;
    
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // Every picker result, including a cancelled one, comes back through onPickPhotoResult.
        pickMediaLauncher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                result -> onPickPhotoResult(result));
    }
    
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Logger.debug(TAG, "onCreateView");
        binding = FragmentVidyfyDetailsBinding.inflate(inflater, container, false);
        
        // Without arguments, template stays null. The UI then keeps its layout defaults,
        // createWelvodexTask does nothing, and playVideo shows the "not available" toast.
        if (getArguments() != null) {
            VidyfyDetailsFragArgs args = VidyfyDetailsFragArgs.fromBundle(getArguments());
            template = args.getTemplate();
        }
        
        // All three calls write into binding, so they must run after inflation and before the root
        // view is returned.
        updateTemplateUi();
        loadLatestPhotos();
        bindClickListeners();
        
        return binding.getRoot();
    }
    
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Because the provider is tied to the view lifecycle owner with state RESUMED, the
        // settings and filter items are hidden only while this screen is resumed, and the provider
        // is dropped when the view is destroyed.
        requireActivity().addMenuProvider(new MenuProvider() {
            @Override
            public boolean onMenuItemSelected(MenuItem menuItem) {
                // Returning false leaves every item selection to the other menu handlers.
                return false;
            }

            @Override
            public void onCreateMenu(Menu menu, MenuInflater menuInflater) {
                MenuItem settingsItem = menu.findItem(ViewIds.menuSettings);
                if (settingsItem != null) {
                    settingsItem.setVisible(false);
                }
                MenuItem filterItem = menu.findItem(ViewIds.menuFilter);
                if (filterItem != null) {
                    filterItem.setVisible(false);
                }
            }
        }, getViewLifecycleOwner(), Lifecycle.State.RESUMED);

        // The host must be an AppCompatActivity for this cast. The title is set and the bar shown
        // here, because VidyfyFrag hides the bar in its onResume.
        AppCompatActivity activity = (AppCompatActivity) getActivity();
        ActionBar ab = activity.getSupportActionBar();
        if (ab != null) {
            ab.setTitle(StringIds2.detailsTitle);
            ab.show();
        }
    }
    
    /**
     * Bind click listeners
     */
    private void bindClickListeners() {
        // Pick custom photo button
        binding.pickPhotoButton.setOnClickListener(v -> onPickPhotoClick(v));
        
        // Generate button
        binding.generateButton.setOnClickListener(v -> onGenerateClick(v));
        
        // Play button on thumbnail
        binding.playButton.setOnClickListener(v -> onPlayClick(v));
        
        // Stop video button
        binding.stopButton.setOnClickListener(v -> onStopClick(v));
        
        // Latest photo slot clicks
        binding.photoSlot1.setOnClickListener(v -> onFirstSlotClick(v));
        // Slots pass fixed indexes 0 to 2, matching the order in which showLatestPhotos fills
        // them.
        binding.photoSlot2.setOnClickListener(v -> onSecondSlotClick(v));
        binding.photoSlot3.setOnClickListener(v -> onThirdSlotClick(v));
    }

    private void onPickPhotoClick(View v) {
        showImagePicker();
    }

    private void onGenerateClick(View v) {
        // A photo must come from a slot or an upload before any subscription or credit check runs.
        if (selectedPhoto != null) {
            tryGenerate();
        } else {
            Toast.makeText(getContext(), getString(StringIds2.noPhotoSelected), Toast.LENGTH_SHORT).show();
        }
    }

    private void onPlayClick(View v) {
        playVideo();
    }

    private void onStopClick(View v) {
        resetVideoPlayer();
    }

    private void onFirstSlotClick(View v) {
        selectPhoto(0);
    }

    private void onSecondSlotClick(View v) {
        selectPhoto(1);
    }

    private void onThirdSlotClick(View v) {
        selectPhoto(2);
    }
    
    /**
     * Update UI with template info
     */
    private void updateTemplateUi() {
        // With no template, every view keeps its layout defaults, including the play button's
        // visibility.
        if (template == null) return;
        
        // Template info
        binding.templateName.setText(template.getName());
        binding.templateDescription.setText(template.getDescription());
        
        // Load thumbnail
        loadThumbnail();
        
        // Hide the Play button for the tmpl_000 template
        boolean isFree = isFreeTemplate(template);
        // resetVideoPlayer applies the same rule, so the play button stays hidden for tmpl_000
        // after a video stops.
        binding.playButton.setVisibility(isFree ? View.GONE : View.VISIBLE);
    }
    
    /**
     * Load thumbnail image
     */
    private void loadThumbnail() {
        // Example: a thumb path "a/thumbs/b.jpg" becomes "a/original/b.jpg", which names both the
        // local file and the remote URL.
        String orgPath = toOriginalPath(template.getThumbPath());
        File f = FileUtils.getExternalFile("/Welvodex/Templates/", orgPath, false);
        String url = AiHosts.mediaUrl + orgPath;
        Context context = getContext();
        Logger.debug(TAG, "orgPath: " + orgPath + ", url: " + url);
        Bitmap previewBitmap = null;
        // When the original isn't stored locally yet, the thumbnail file from the same folder is
        // decoded with a 500x500 size request and passed to the loader as previewBitmap; when the
        // original exists, previewBitmap stays null.
        if (!f.exists()){
            File firstThumb = FileUtils.getExternalFile("/Welvodex/Templates/", template.getThumbPath(), false);
            previewBitmap = BitmapIO.readBitmap(Uri.fromFile(firstThumb), 500, 500);
        }
        ImageLoader.loadFile(context, f, url, binding.thumbnail, previewBitmap, 1000, 1000);
    }
    
    /**
     * Check if template is tmpl_000
     */
    private boolean isFreeTemplate(Template template) {
        // Putting the constant first makes a null id return false instead of throwing.
        return "tmpl_000".equals(template.getId());
    }

    /**
     * Show image picker
     */
    private void showImagePicker() {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            Logger.error(TAG, "Activity is null, cannot show image picker");
            return;
        }
        // Either full image permission or partial media access is enough. With neither, a
        // permission request is made and the picker isn't opened, so the user must tap again after
        // granting.
        if (!PermissionHelper.hasImagePermission(activity) &&
                !PermissionHelper.hasPartialMediaPermissions(activity)) {
            PermissionHelper.requestPermission(getActivity(), false);
            return;
        }
        
        // The host activity must implement LoginManager.LoginManagerProvider. A user who isn't
        // logged in gets the sign-in flow instead of the picker and must tap again afterwards.
        LoginManager loginManager = ((LoginManager.LoginManagerProvider) activity).getLoginManager();
        FragmentActivity parentActivity = getActivity();
        if (!loginManager.isLoggedIn()) {
            loginManager.startOneTapSignIn();
            return;
        }
        
        Intent intent = new Intent(parentActivity, ClassRegistry.mediaSelectorActivityClass);
        // Minimum and maximum are both 1, so one image is requested, which is why
        // onPickPhotoResult reads only index 0.
        intent.putExtra("INTENT_PICK_MIN_NUM", 1);
        intent.putExtra("INTENT_PICK_MAX_NUM", 1);
        intent.setAction("ACTION_PICK_PHOTO");
        pickMediaLauncher.launch(intent);
    }
    
    /**
     * Handle pick photo result
     */
    private void onPickPhotoResult(@NonNull ActivityResult activityResult) {
        int resultCode = activityResult.getResultCode();
        
        // Any other result code, such as a cancel, is ignored and the previous selection stays.
        if (resultCode == Activity.RESULT_OK) {
            Intent data = activityResult.getData();
            ArrayList<CollageImageModel> models = data.getParcelableArrayListExtra("INTENT_IMAGE_MODELS");
            // Only the first returned model is used, matching the one-image request.
            final CollageImageModel m = models.get(0);
            Uri mediaUri = m.uri;
            uploadPhoto(mediaUri);
        }
    }
    
    /**
     * Upload photo to the system
     */
    private void uploadPhoto(Uri uri) {
        Logger.debug(TAG, "uploadPhoto: " + uri);

        // Both buttons are disabled and dimmed while the upload runs, so neither a second upload
        // nor a generation can start. onUploadSuccess and onUploadFailure restore them.
        binding.pickPhotoButton.setEnabled(false);
        binding.generateButton.setEnabled(false);
        binding.pickPhotoButton.setAlpha(0.6f);
        binding.generateButton.setAlpha(0.6f);
        
        // Show spinner
        binding.progress.setVisibility(View.VISIBLE);
        
        // The task reports back through this fragment's ObtatixTaskListener methods.
        ObtatixTask task = new ObtatixTask(this);
        // The buttons and spinner set above stay in place until onUploadSuccess or onUploadFailure
        // runs.
        task.execute(getContext(), uri, 1);
    }
    
    /**
     * Show latest photos in the 3 slots
     */
    private void showLatestPhotos() {
        // Three slots are hidden first, so a shorter list than last time leaves no stale slot
        // visible.
        Logger.debug(TAG, "Displaying " + (latestPhotos == null ? 0 : latestPhotos.size()) + " latest photos");
        
        // Hide all slots first
        binding.photoSlot1.setVisibility(View.GONE);
        binding.photoSlot2.setVisibility(View.GONE);
        binding.photoSlot3.setVisibility(View.GONE);
        
        if (latestPhotos == null || latestPhotos.isEmpty()) {
            return;
        }
        
        // Show and populate slots based on available photos
        for (int i = 0; i < Math.min(latestPhotos.size(), 3); i++) {
            Photo photo = latestPhotos.get(i);
            
            switch (i) {
                case 0:
                    binding.photoSlot1.setVisibility(View.VISIBLE);
                    bindPhoto(photo, binding.slotImage1);
                    break;
                case 1:
                    binding.photoSlot2.setVisibility(View.VISIBLE);
                    bindPhoto(photo, binding.slotImage2);
                    break;
                case 2:
                    binding.photoSlot3.setVisibility(View.VISIBLE);
                    bindPhoto(photo, binding.slotImage3);
                    break;
            }
        }
    }
    
    /**
     * Bind photo to ImageView
     */
    private void bindPhoto(Photo photo, ImageView imageView) {
        ImageUtils.loadPhotoBitmap(imageView, photo);
    }
    
    /**
     * Select a photo from slot
     */
    private void selectPhoto(int index) {
        // A null list or an index past its end is ignored, so tapping a slot with no photo changes
        // nothing; the click handlers only pass 0, 1 or 2.
        if (latestPhotos != null && index < latestPhotos.size()) {
            Photo photo = latestPhotos.get(index);
            this.selectedPhoto = photo;
            updateSlotVisibility(index);
        }
    }
    
    /**
     * Update slot overlays (show the overlay on the selected slot)
     */
    private void updateSlotVisibility(int selectedIndex) {
        // Hide all overlays first
        binding.slotOverlay1.setVisibility(View.GONE);
        binding.slotOverlay2.setVisibility(View.GONE);
        binding.slotOverlay3.setVisibility(View.GONE);
        
        // Show the selected slot overlay only if photo exists
        switch (selectedIndex) {
            case 0:
                // The overlay is shown only on a visible slot, so an index with no photo leaves
                // all three overlays hidden.
                if (binding.photoSlot1.getVisibility() == View.VISIBLE) {
                    binding.slotOverlay1.setVisibility(View.VISIBLE);
                }
                break;
            case 1:
                if (binding.photoSlot2.getVisibility() == View.VISIBLE) {
                    binding.slotOverlay2.setVisibility(View.VISIBLE);
                }
                break;
            case 2:
                if (binding.photoSlot3.getVisibility() == View.VISIBLE) {
                    binding.slotOverlay3.setVisibility(View.VISIBLE);
                }
                break;
        }
    }
    
    /**
     * Try to generate video - checks subscription and credits
     */
    private void tryGenerate() {
        // Platinum skips the credit check entirely.
        if (PremiumManager.hasPlatinum()) {
            Logger.debug(TAG, "User has Platinum subscription - proceeding to generate");
            createWelvodexTask();
            return;
        }
        
        CreditManager ca = CreditManager.getInstance(getContext());
        
        // No credits are deducted in this class; the credit path is recorded only through the
        // usedCredit flag set in createWelvodexTask.
        if (ca.hasVidyfyCredits()) {
            Logger.debug(TAG, "User has " + ca.getVidyfyCredits() + " credits - proceeding to generate");
            createWelvodexTask();
        } else {
            Logger.debug(TAG, "User needs to purchase - showing payment options");
            showPaymentOptions();
        }
    }
    
    /**
     * Show payment options
     */
    private void showPaymentOptions() {
        PaymentOptionsDialog dialog = new PaymentOptionsDialog(getActivity(), 1);
        // On completion the listener calls tryGenerate, so the Platinum and credit checks run
        // again instead of the generation starting at once.
        dialog.setManager(() -> {
            onPaymentCompleted();
        });
        dialog.show2();
    }
    
    /**
     * Called when payment is completed
     */
    private void onPaymentCompleted() {
        Logger.debug(TAG, "Payment completed, checking again and generating");
        tryGenerate();
    }
    
    /**
     * Create Welvodex task and start generation
     */
    private void createWelvodexTask() {
        // Guards against every caller path, including a payment completing after the template or
        // photo went missing.
        if (selectedPhoto == null || template == null) {
            return;
        }
        
        // usedCredit is true exactly when the user lacks Platinum, that is, when tryGenerate
        // reached here through the credit check.
        boolean isFree = !PremiumManager.hasPlatinum();
        
        // Create Welvodex task
        Welvodex welvodex = new Welvodex();
        welvodex.setPhoto(selectedPhoto);
        welvodex.setType(1);
        welvodex.setStatus(Welvodex.STATUS_PENDING);
        welvodex.setTemplateId(template.getId());
        welvodex.setCreatedOn(new java.util.Date());
        welvodex.setUsedCredit(isFree);
        
        // Save to database
        WelvodexDatabase.getInstance().insert(welvodex);
        // The photo's timestamp is refreshed only after the task row has been inserted.
        selectedPhoto.setUpdatedOn(new java.util.Date());
        // Persist the photo's new updatedOn timestamp
        WelvodexDatabase.getInstance().updatePhoto(selectedPhoto);
        
        Logger.debug(TAG, "Created welvodex task, usedCredit: " + isFree);
        
        // Hand the new task to the activity
        FragmentActivity activity = getActivity();
        // If the fragment is no longer attached, the task stays in the database but is not opened.
        // The id passed on is read after the insert call.
        if (activity != null){
            AiBaseActivity aba = (AiBaseActivity) activity;
            aba.openTask(welvodex.getId(), true);
        }
    }
    
    /**
     * Play video with VideoView
     */
    private void playVideo() {
        // A missing template or video path shows a toast and leaves the thumbnail and play button
        // as they are.
        if (template == null || template.getVideoPath() == null) {
            Toast.makeText(getContext(), "Video not available", Toast.LENGTH_SHORT).show();
            return;
        }
        
        try {
            // Show spinner
            binding.progress.setVisibility(View.VISIBLE);
            
            // The thumbnail and play button swap for the video and stop button; the spinner stays
            // until onVideoPrepared or onVideoError hides it.
            binding.thumbnail.setVisibility(View.GONE); 
            binding.playButton.setVisibility(View.GONE); 
            binding.videoView.setVisibility(View.VISIBLE); 
            binding.stopButton.setVisibility(View.VISIBLE); 
            
            String videoUrl = AiHosts.mediaUrl + template.getVideoPath();
            Uri videoUri = Uri.parse(videoUrl);
            Logger.debug(TAG, "Playing video: " + videoUrl);

            // Playback starts only in onVideoPrepared, not here.
            binding.videoView.setVideoURI(videoUri);
            binding.videoView.setOnPreparedListener(mp -> onVideoPrepared(mp));
            binding.videoView.setOnErrorListener((mp, what, extra) -> onVideoError(mp, what, extra));
            
        } catch (Exception e) {
            e.printStackTrace();
            binding.progress.setVisibility(View.GONE);
            Toast.makeText(getContext(), "Could not play video", Toast.LENGTH_SHORT).show();
            resetVideoPlayer();
        }
    }
    
    /**
     * Handle video prepared
     */
    private void onVideoPrepared(android.media.MediaPlayer mp) {
        binding.progress.setVisibility(View.GONE);
        
        // The preview repeats until the stop button or an error calls resetVideoPlayer.
        mp.setLooping(true);
        
        // Calculate aspect ratio to fill container while maintaining aspect
        int videoWidth = mp.getVideoWidth();
        int videoHeight = mp.getVideoHeight();
        int containerWidth = binding.videoView.getWidth();
        int containerHeight = binding.videoView.getHeight();
        
        float widthRatio = (float) containerWidth / videoWidth;
        float heightRatio = (float) containerHeight / videoHeight;
        // Taking the larger ratio makes the video cover the container in both directions. Example:
        // a 1000x1000 container and a 2000x1000 video give ratios 0.5 and 1.0, so the scale is 1.0
        // and the view becomes 2000x1000, centred and wider than the container.
        float videoScale = Math.max(widthRatio, heightRatio);
        
        int scaledWidth = (int) (videoWidth * videoScale);
        int scaledHeight = (int) (videoHeight * videoScale);
        
        // The cast requires the video view's parent to be a FrameLayout; resetVideoPlayer relies
        // on the same layout params.
        android.widget.FrameLayout.LayoutParams params = 
            (android.widget.FrameLayout.LayoutParams) binding.videoView.getLayoutParams();
        params.width = scaledWidth;
        params.height = scaledHeight;
        params.gravity = android.view.Gravity.CENTER;
        binding.videoView.setLayoutParams(params);
        
        binding.videoView.start();
    }
    
    /**
     * Handle video error
     */
    private boolean onVideoError(android.media.MediaPlayer mp, int what, int extra) {
        binding.progress.setVisibility(View.GONE);
        Toast.makeText(getContext(), "Could not play video", Toast.LENGTH_SHORT).show();
        resetVideoPlayer();
        // Returning true tells VideoView the error was handled, so it doesn't fall back to its own
        // error handling.
        return true;
    }
    
    /**
     * Reset video player and show thumbnail
     */
    private void resetVideoPlayer() {
        // stopPlayback runs only when playing. The hiding and resizing below run in every case,
        // including when called from the error path.
        if (binding.videoView.isPlaying()) {
            binding.videoView.stopPlayback();
        }
        binding.videoView.setVisibility(View.GONE);
        binding.stopButton.setVisibility(View.GONE);
        binding.progress.setVisibility(View.GONE);
        
        // Reset video view size and position to default
        android.widget.FrameLayout.LayoutParams params = 
            (android.widget.FrameLayout.LayoutParams) binding.videoView.getLayoutParams();
        // Restoring MATCH_PARENT undoes the scaled size from onVideoPrepared, which matters
        // because the next onVideoPrepared reads the video view's own width and height as the
        // container size.
        params.width = android.widget.FrameLayout.LayoutParams.MATCH_PARENT;
        params.height = android.widget.FrameLayout.LayoutParams.MATCH_PARENT;
        params.gravity = android.view.Gravity.CENTER;
        binding.videoView.setLayoutParams(params);

        binding.thumbnail.setVisibility(View.VISIBLE);
        
        // Show play button again unless it is the tmpl_000 template
        if (template != null && !isFreeTemplate(template)) {
            binding.playButton.setVisibility(View.VISIBLE);
        }
    }
    
    /**
     * Convert thumb path to original path
     */
    private String toOriginalPath(String path) {
        // Every occurrence of "thumbs" is replaced; a null path is returned unchanged.
        if (path != null && path.contains("thumbs")) {
            return path.replace("thumbs", "original");
        }
        return path;
    }
    
    /**
     * Load latest photos from database (max 3)
     */
    private void loadLatestPhotos() {
        // The limit of 3 matches the three slots; showLatestPhotos draws the result right away.
        latestPhotos = WelvodexDatabase.getInstance().getLatestPhotos(3L, 1);
        showLatestPhotos();
    }

    @Override
    public void onUploadSuccess(Photo photo) {
        // The bitmap on the returned photo is recycled before the photo becomes selectedPhoto.
        if (photo.bitmap != null) {
            photo.bitmap.recycle();
        }
        this.selectedPhoto = photo;
        binding.pickPhotoButton.setEnabled(true);
        binding.pickPhotoButton.setAlpha(1f);
        binding.generateButton.setAlpha(1f);
        binding.generateButton.setEnabled(true);

        // hide spinner
        binding.progress.setVisibility(View.GONE);

        // refresh list & show slots
        loadLatestPhotos();

        // Only slot 0's overlay is marked after the reload; selectedPhoto holds the photo returned
        // by the upload.
        if (!latestPhotos.isEmpty()) {
            updateSlotVisibility(0);
        }
    }

    /**
     * Upload progress is ignored; only the spinner shows that work is running.
     */
    @Override
    public void onUploadProgress(int percent) {

    }

    @Override
    public void onUploadFailure(String message) {
        // The controls are restored as on success, but selectedPhoto keeps whatever it held before
        // the upload.
        binding.pickPhotoButton.setEnabled(true);
        binding.pickPhotoButton.setAlpha(1f);
        binding.generateButton.setAlpha(1f);
        binding.generateButton.setEnabled(true);

        // hide spinner
        binding.progress.setVisibility(View.GONE);

        // show error message
        if (getContext() != null) {
            android.widget.Toast.makeText(getContext(), "Upload failed: " + message, android.widget.Toast.LENGTH_SHORT).show();
        }
    }


}
