/*
 * Runs the screen where the user picks or shoots a photo, chooses a style and starts a generation.
 * onCreate groups the StyleManager styles into stylesByCategory, and onCreateView hands that map
 * to a pager with category tabs. Choosing a style stores it in the activity-scoped
 * ToonifyViewModel and shows its name in bold. Photos from the picker or the camera go through
 * uploadPhoto to a PhotoUploadTask, and the public onUpload methods update the view; a successful
 * upload stores the Photo in the view model. generateImage needs an uploaded photo (status 2) and
 * a style, then inserts a new Obtatix record and navigates with its id.
 */
package com.obtatix.fragments;

import res.R;

import databinding.FragmentToonifyBinding;

import utils.FileUtils;
import utils.Permissions;

import helpers.Connectivity;
import helpers.ImageUtils;
import helpers.StyleInfoDialog;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;
import androidx.core.view.MenuProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.NavDirections;
import androidx.navigation.fragment.NavHostFragment;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.obtatix.db.ObtatixDatabase;
import com.obtatix.manager.StyleManager;
import com.obtatix.model.Photo;
import com.obtatix.model.Style;
import com.obtatix.model.Obtatix;

import purchase.PurchaseBottomSheet;
import access.AccessGate;
import picker.ImagePicker;
import billing.Premium;
import logging.Logger;
import tasks.PhotoUploadTask;
import viewmodels.ToonifyViewModel;
import adapters.StylePagerAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import media.ImageModel;

/**
 * Implements StylePagerAdapter.StyleListener so the pager can report style taps (onStyleSelected)
 * and info taps (onStyleInfoClicked) back to this fragment.
 */
public class ObtatixFrag extends Fragment implements StylePagerAdapter.StyleListener {

    private static final String TAG = "CraftFrag";


    /**
     * Valid only between onCreateView and onDestroyView, which sets it to null; the upload
     * callbacks check for null before touching views, while uploadPhoto and onStyleSelected assume
     * a live view.
     */
    private FragmentToonifyBinding binding;

    // ui & dependencies

    private ToonifyViewModel viewModel;

    /**
     * Both launchers are registered in onCreate, before the fragment starts, as the Activity
     * Result API requires.
     */
    private ActivityResultLauncher<Intent> pickImageLauncher;
    /**
     * TakePicture writes into the Uri passed to launch and reports only a Boolean, so the target
     * file is kept separately in photoFile.
     */
    private ActivityResultLauncher<Uri> takePhotoLauncher;


    // photos & camera
    private File photoFile;

    // styles & categories
    private List<Style> styles;
    /**
     * A LinkedHashMap keeps insertion order, so the category order worked out in buildStyleGroups
     * is the order the pager and tabs receive; the same instance is passed to the adapter, so it
     * is cleared and refilled rather than replaced.
     */
    private final Map<String, List<Style>> stylesByCategory = new LinkedHashMap<>();

    // pager
    private StylePagerAdapter stylePagerAdapter;

    /**
     * Created on first need in showPurchaseSheet and reused afterwards.
     */
    private PurchaseBottomSheet purchaseSheet;


    /**
     * Tapping the photo flips between a clear photo with the buttons hidden and a dimmed photo
     * with the buttons shown. It does nothing until the view model holds a photo.
     */
    private void toggleControls(View view) {
        Photo photo = viewModel.getPhoto();
        if (photo == null) {
            return;
        }
        if (binding.pickPhotoButton.getVisibility() == View.VISIBLE) {
            binding.pickPhotoButton.setVisibility(View.INVISIBLE);
            binding.cameraButton.setVisibility(View.INVISIBLE);
            binding.photoView.setAlpha(1.0f);
        } else {
            binding.pickPhotoButton.setVisibility(View.VISIBLE);
            binding.cameraButton.setVisibility(View.VISIBLE);
            binding.photoView.setAlpha(0.618f);
        }
    }

    /**
     * Opens the info dialog for the style currently held in the view model; without a chosen style
     * the tap is ignored.
     */
    private void showStyleInfo(View view) {
        Style style = viewModel.getStyle();
        if (style != null) {
            StyleInfoDialog.show(getActivity(), style);
        }
    }

    /**
     * Example: A (category "Anime", categoryOrder 5, order 1, popular), B ("Anime", categoryOrder
     * 3, order 4), C (no category, categoryOrder 7). This gives Popular [A], Uncategorized [C],
     * Anime [B, A], ordered 100, 7, 5. A popular style appears both under Popular and under its
     * own category.
     */
    private void buildStyleGroups() {
        List<Style> popularStyles = new ArrayList<>();
        Map<String, Integer> categoryOrders = new HashMap<>();

        // Initial grouping
        HashMap<String, List<Style>> tempGroups = new HashMap<>();
        for (Style s : styles) {
            // Collect popular styles
            if (s.isPopular()) {
                popularStyles.add(s);
            }

            String cat = s.getCategory();
            // A null or empty category goes under the localized uncategorized title, so all such
            // styles share one group.
            if (cat == null || cat.isEmpty()) cat = getString(R.string.uncategorized_category);

            if (!tempGroups.containsKey(cat)) {
                tempGroups.put(cat, new ArrayList<>());
                // The category order comes from the first style seen in each category; the
                // categoryOrder of later styles in that category is ignored, as B's 3 is in the
                // example above.
                categoryOrders.put(cat, s.getCategoryOrder());
            }
            tempGroups.get(cat).add(s);
        }

        // Sort styles within each category by 'order' descending
        for (List<Style> group : tempGroups.values()) {
            // Descending, so the style with the highest order comes first within its tab.
            group.sort((s1, s2) -> Integer.compare(s2.getOrder(), s1.getOrder()));
        }

        // Sort popular styles by 'order' descending
        if (!popularStyles.isEmpty()) {
            popularStyles.sort((s1, s2) -> Integer.compare(s2.getOrder(), s1.getOrder()));
            // Add "Popular" category to the top
            String popularTitle = getString(R.string.popular_category);
            // If a real category carries the same title as the popular label, this put replaces
            // that category's group with the popular list.
            tempGroups.put(popularTitle, popularStyles);
            // Assign it a very high priority
            categoryOrders.put(popularTitle, 100); 
        }

        // Sort categories by 'categoryOrder' descending
        List<String> sortedCategories = new ArrayList<>(tempGroups.keySet());
        sortedCategories.sort((c1, c2) -> {
            Integer order1 = categoryOrders.get(c1);
            Integer order2 = categoryOrders.get(c2);
            // Every key in tempGroups also has an entry in categoryOrders, because both are filled
            // at the same points, so the unboxing here gets no null.
            return order2.compareTo(order1);
        });

        // Refilled in sorted order so the LinkedHashMap iterates categories from the highest
        // category order to the lowest.
        stylesByCategory.clear();
        for (String cat : sortedCategories) {
            stylesByCategory.put(cat, tempGroups.get(cat));
        }
    }



    /**
     * Builds the style groups once per fragment instance, before onCreateView passes
     * stylesByCategory to the adapter.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        DisplayMetrics displayMetrics = new DisplayMetrics();
        requireActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        // Scoped to the activity, so the photo and style outlive this fragment's view and are
        // shared with other fragments that fetch the model from the same activity.
        viewModel = new ViewModelProvider(requireActivity()).get(ToonifyViewModel.class);

        styles = StyleManager.getInstance().getStyles();
        buildStyleGroups();

        pickImageLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), this::onPickImageResult);

        takePhotoLauncher = registerForActivityResult(new ActivityResultContracts.TakePicture(), this::onCameraResult);
    }

    private void onUpgradeRequested() {
        // Placeholder
    }

    /**
     * Only RESULT_OK is handled. The picker is launched with a minimum and maximum of one image,
     * so only the first returned model's uri is uploaded.
     */
    private void onPickImageResult(ActivityResult result) {
        if (result.getResultCode() == Activity.RESULT_OK) {
            Intent data = result.getData();
            ArrayList<ImageModel> results = data.getParcelableArrayListExtra("INTENT_IMAGE_MODELS");
            uploadPhoto(results.get(0).uri);
        }
    }

    private void onCameraResult(Boolean success) {
        // The file is checked as well as the flag because the camera writes into photoFile, which
        // openCamera set before launching.
        if (success) {
            if (photoFile != null && photoFile.exists()) {
                uploadPhoto(Uri.fromFile(photoFile));
            } else {
                Log.e(TAG, "onActivityResult: file not found.");
            }
        }
    }

    private void onGalleryClicked(View view) {
        NavHostFragment.findNavController(this).navigate(
                ObtatixFragDirections.actionToGallery());
    }

    private void onGenerateClicked(View view) {
        generateImage();
    }

    /**
     * Tab titles come from the adapter by position, matching the order of stylesByCategory.
     */
    private void configureTab(TabLayout.Tab tab, int position) {
        tab.o(stylePagerAdapter.getCategoryTitle(position));
    }

    private void onPickPhotoClicked(View view) {
        openImagePicker();
    }

    private void onCameraClicked(View view) {
        openCamera();
    }


    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Logger.debug(TAG, "onCreateView");

        // init binding
        binding = FragmentToonifyBinding.inflate(inflater, container, false);

        // pager setup
        stylePagerAdapter = new StylePagerAdapter(requireActivity(), stylesByCategory,this);
        binding.stylePager.setAdapter(stylePagerAdapter);
        // The mediator is built over categoryTabs and stylePager with configureTab as its per-tab
        // callback.
        new TabLayoutMediator(binding.categoryTabs, binding.stylePager, this::configureTab).a();

        // tab click listener
        binding.categoryTabs.h(new TabLayout.d_2() {
            @Override
            public void a(TabLayout.Tab tab) {
                Logger.debug(TAG, "Selected category: " + tab.i());
            }

            @Override
            public void b(TabLayout.Tab tab) {
            }

            @Override
            public void c(TabLayout.Tab tab) {
            }
        });

        // button listeners
        binding.pickPhotoButton.setOnClickListener(this::onPickPhotoClicked);
        binding.cameraButton.setOnClickListener(this::onCameraClicked);
        binding.photoView.setOnClickListener(this::toggleControls);
        binding.styleNameText.setOnClickListener(this::showStyleInfo);
        binding.galleryButton.setOnClickListener(this::onGalleryClicked);
        binding.generateButton.setOnClickListener(this::onGenerateClicked);

        return binding.getRoot();
    }

    /**
     * Dropping the binding stops stale views from being kept; upload callbacks that arrive later
     * skip their view work.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Logger.debug(TAG, "onDestroyView()");
        binding = null;
    }

    @Override
    public void onResume() {
        super.onResume();

        // The cast assumes the host activity is an AppCompatActivity.
        ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        if (actionBar != null) {
            actionBar.k();
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The provider is tied to the view lifecycle at RESUMED, so its items apply only while
        // this view is resumed and it goes away with the view.
        requireActivity().addMenuProvider(new MenuProvider() {

            @Override
            public boolean onMenuItemSelected(MenuItem menuItem) {
                Logger.debug(TAG, "onMenuItemSelected: " + menuItem.getTitle());

                if (menuItem.getItemId() == R.id.menu_upgrade) {
                    onUpgradeMenuClicked(ObtatixFrag.this);
                }

                if (menuItem.getItemId() == android.R.id.home) {
                    getParentFragmentManager().e1();
                }
                // Returns true for every item, so every selection counts as handled here,
                // including items this code does not check.
                return true;
            }

            @Override
            public void onCreateMenu(@NonNull Menu menu, @NonNull MenuInflater menuInflater) {
                // Upgrade is shown only while Premium is not active; feedback is always hidden on
                // this screen.
                menu.findItem(R.id.menu_upgrade).setVisible(!Premium.isActive());
                menu.findItem(R.id.menu_feedback).setVisible(false);
            }
        }, getViewLifecycleOwner(), Lifecycle.State.RESUMED);

        // load ViewModel
        Photo photo = viewModel.getPhoto();
        Style style = viewModel.getStyle();
        Logger.debug(TAG, "onCreateView photo: " + photo);
        Logger.debug(TAG, "onCreateView style: " + style);

        // populate photo if in the model
        if (photo != null) {
            // When the view is rebuilt, for example after returning from another screen, a photo
            // saved in the view model is uploaded again from its stored uri.
            uploadPhoto(Uri.parse(photo.getPhotoUri()));
        }

        if (style==null){
            // With no saved style, the style at global index 18 becomes the default.
            style = styles.get(18);
        }
        if (!styles.isEmpty()){
            // Runs here rather than in onCreate because onStyleSelected writes into binding;
            // position 0 is passed, and onStyleSelected does not use it.
            onStyleSelected(style, 0);
        }

    }

    @Override
    public void onStyleInfoClicked(Style style, int position) {
        StyleInfoDialog.show(getActivity(), style);
    }


    /**
     * Checks run in order: an uploaded photo (status 2), then a style, then connectivity; each
     * failure shows feedback and stops.
     */
    private void generateImage() {
        Photo photo = viewModel.getPhoto();
        Style style = viewModel.getStyle();
        if (photo == null || photo.getStatus() != 2) {
            Logger.debug(TAG, "generateImage: photo is null or not uploaded yet.");
            Toast.makeText(getContext(), getString(R.string.error_pet_photo), Toast.LENGTH_SHORT).show();
            return;
        }
        if (style == null) {
            Toast.makeText(getContext(), getString(R.string.error_characters), Toast.LENGTH_SHORT).show();
            return;
        }
        if (!Connectivity.isOnline(getContext())) {
            // When offline, the purchase sheet is shown (only for non-Premium users) and no record
            // is created.
            showPurchaseSheet();
            return;
        }
        Obtatix obtatix = new Obtatix();
        obtatix.setPhoto(photo);
        obtatix.setStyleId(style.getId());
        obtatix.setStatus(0);
        obtatix.setCreatedOn(new Date());

        // The record is inserted before navigating because the next screen receives only its id.
        ObtatixDatabase.getInstance().insert(obtatix);

        NavDirections action = ObtatixFragDirections.actionToGenerate(obtatix.getId(), true);
        NavHostFragment.findNavController(this).navigate(action);
    }


    private void openCamera() {
        // A missing permission triggers a request and returns, so the user must tap the camera
        // button again after granting it.
        if (!Permissions.hasCameraPermission(getContext())) {
            Permissions.requestCameraPermission(getActivity(), false);
            return;
        }
        // The host activity must implement AccessGate.Host; when the gate refuses, it is asked to
        // request access and the camera does not open.
        AccessGate accessGate = ((AccessGate.Host) getActivity()).getAccessGate();
        if (!accessGate.isAllowed()) {
            accessGate.request();
            return;
        }

        // A random UUID name gives every capture its own file; an existing file at that path is
        // deleted before the camera writes.
        photoFile = FileUtils.createTempFile(UUID.randomUUID().toString() + ".jpg");
        if (photoFile.exists()) {
            photoFile.delete();
        }
        // FileProvider needs this authority to match a provider declared in the app manifest,
        // otherwise getUriForFile throws.
        String authority = getContext().getPackageName() + ".files_provider";
        Uri photoURI = FileProvider.getUriForFile(getContext(), authority, photoFile);
        takePhotoLauncher.launch(photoURI);
    }

    private void openImagePicker() {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            Logger.warn(TAG, "Activity is null, cannot show image picker");
            return;
        }
        // Either storage or media permission is enough; when both are missing, only storage
        // permission is requested.
        if (!Permissions.hasStoragePermission(activity) && !Permissions.hasMediaPermission(activity)) {
            Permissions.requestStoragePermission(getActivity(), false);
            return;
        }
        AccessGate accessGate = ((AccessGate.Host) activity).getAccessGate();
        if (!accessGate.isAllowed()) {
            accessGate.request();
            return;
        }


        Intent intent = new Intent(getActivity(), ImagePicker.ACTIVITY);
        // Minimum and maximum of one restrict the picker to a single image, which
        // onPickImageResult relies on.
        intent.putExtra("INTENT_PICK_MIN_NUM", 1);
        intent.putExtra("INTENT_PICK_MAX_NUM", 1);
        intent.setAction("ACTION_PICK_PHOTO");
        pickImageLauncher.launch(intent);
    }

    private void showPurchaseSheet() {
        // Premium users never see the sheet; everyone else gets the same cached instance each
        // time.
        if (!Premium.isActive()) {
            if (purchaseSheet == null) {
                purchaseSheet = PurchaseBottomSheet.Companion.newInstance("Obtatix", getString(R.string.purchase_sheet_description_obtatix));
            }
            purchaseSheet.show(getParentFragmentManager(), "PurchaseBottomSheet");
        }
    }

    private void setBoldText(TextView textView, String text) {
        SpannableString boldString = new SpannableString("" + text);
        int endPoint = text.length();
        // The span covers the whole text, from 0 to its length, so the full style name is bold.
        boldString.setSpan(new StyleSpan(Typeface.BOLD), 0, endPoint, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(boldString);
    }

    /**
     * Hides the pick and camera buttons and shows the progress bar before the task starts, so the
     * UI shows the upload at once.
     */
    private void uploadPhoto(Uri photoUri) {
        Logger.debug(TAG, "uploadPhoto: " + photoUri);
        binding.pickPhotoButton.setVisibility(View.INVISIBLE);
        binding.cameraButton.setVisibility(View.INVISIBLE);

        binding.uploadProgress.setVisibility(View.VISIBLE);

        new PhotoUploadTask(this).execute(getContext(), photoUri);
    }

    /**
     * Returns the view to its pick state: clears the image, restores full alpha and the buttons,
     * and hides the progress. A toast shows the message.
     */
    public void onUploadFailed(String message) {
        Log.e(TAG, "Upload failed: " + message);
        if (binding != null) {
            binding.photoView.setImageURI(null);
            binding.photoView.setAlpha(1f);
            binding.pickPhotoButton.setVisibility(View.VISIBLE);
            binding.cameraButton.setVisibility(View.VISIBLE);
            binding.uploadProgress.setVisibility(View.INVISIBLE);
            Toast.makeText(getContext(), getString(R.string.progress_upload_error, message), Toast.LENGTH_SHORT).show();
        }
    }

    public void onUploadProgress(int progress) {
        if (binding != null) {
            binding.uploadProgress.setProgress(progress);
        }
    }

    /**
     * The view model is updated even when the view is gone, so the photo is still there when
     * onViewCreated runs again.
     */
    public void onUploadSuccess(Photo photo) {
        Logger.debug(TAG, "Upload successful()");
        viewModel.setPhoto(photo);

        if (binding != null) {
            binding.photoView.setImageBitmap(photo.bitmap);
            ImageUtils.loadInto(getContext(), binding.photoBackground, photo.bitmap);

            binding.photoView.setAlpha(1f);
            binding.pickPhotoButton.setVisibility(View.INVISIBLE);
            binding.cameraButton.setVisibility(View.INVISIBLE);
            binding.uploadProgress.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Static entry point that the menu provider uses for the upgrade item, passing this fragment.
     */
    static void onUpgradeMenuClicked(ObtatixFrag fragment) {
        fragment.onUpgradeRequested();
    }

    @Override
    public void onStyleSelected(Style style, int position) {
        viewModel.setStyle(style);

        // The index in the full styles list is only logged and is -1 if the style is not in it;
        // the pager position is not used.
        int globalIndex = styles.indexOf(style);
        Logger.debug(TAG, "Style selected: " + style.getName() + " at global index " + globalIndex);

        setBoldText(binding.styleNameText, style.getName());
    }

}
