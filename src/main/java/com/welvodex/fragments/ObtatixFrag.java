/*
 * Lets the user pick a photo from the gallery or camera, uploads it with ObtatixTask, and lets
 * them choose a style from category tabs. Generate then stores a pending record and hands its id
 * to the host activity. The selected photo and style live in an activity-scoped ToonifyViewModel,
 * so onViewCreated can restore them after the view is rebuilt. Styles come from StyleManager in
 * onCreate and are grouped into stylesByCategory, which the pager adapter reads. When StyleManager
 * reports new styles, the grouping is rebuilt and the adapter and tab mediator are replaced. The
 * StyleManager listener is added in onViewCreated and removed in onDestroyView.
 */
package com.welvodex.fragments;

import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.util.DisplayMetrics;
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
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.MenuProvider;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.ViewModelProvider;

import app.generator.AiBaseActivity;
import app.gallery.StyleCategoryPagerAdapter;
import premium.PremiumManager;
import model.CollageImageModel;
import databinding.FragmentToonifyBinding;
import logging.Logger;
import app.login.LoginManager;
import app.media2.FileUtils;
import app.media2.PermissionHelper;
import app.purchase.ui.PurchaseBottomSheet;
import app.base.ClassRegistry;
import app.res_ids.StringIds2;
import app.res_ids.ViewIds;
import obtatix.ObtatixTask;
import app.welvodex.StyleInfoDialog;
import app.welvodex.UsageCheckUtils;
import viewmodel.ToonifyViewModel;

import com.welvodex.db.WelvodexDatabase;
import com.welvodex.manager.StyleManager;
import com.welvodex.model.Welvodex;
import com.welvodex.model.Photo;
import com.welvodex.model.Style;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class ObtatixFrag extends Fragment implements StyleCategoryPagerAdapter.StyleActionListener, ObtatixTask.ObtatixTaskListener, StyleManager.StylesListener {

    /**
     * View binding, set in onCreateView and nulled in onDestroyView; the upload callbacks check it
     * because uploads can finish after the view is gone.
     */
    private FragmentToonifyBinding binding;

    /**
     * Shared with the activity, so the photo and style survive this fragment's view being rebuilt.
     */
    private ToonifyViewModel viewModel;

    private List<Style> styles;
    private StyleCategoryPagerAdapter styleAdapter;
    /**
     * Insertion-ordered, so the pager shows categories in the order groupStyles inserts them,
     * which is the sorted order.
     */
    private final Map<String, List<Style>> stylesByCategory = new LinkedHashMap<>();



    private ActivityResultLauncher pickImageLauncher;
    private ActivityResultLauncher takePhotoLauncher;
    /**
     * The file handed to the camera by launchCamera; handleCameraResult reads it back once the
     * camera returns.
     */
    private File photoFile;

    /**
     * Created on first need and reused on later calls to showPurchaseSheet.
     */
    private PurchaseBottomSheet purchaseSheet;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        DisplayMetrics metrics = new DisplayMetrics();
        requireActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);

        // Scoped to the activity, not the fragment, so other fragments of the same activity see
        // the same photo and style.
        viewModel = new ViewModelProvider(requireActivity()).get(ToonifyViewModel.class);

        styles = StyleManager.getInstance().getStyles();

        // Runs before onCreateView, which builds the pager adapter from the grouped map.
        groupStyles();


        // Both launchers are registered in onCreate, since AndroidX needs them registered before
        // the fragment is started.
        pickImageLauncher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                result -> handleImagePickResult(result));

        takePhotoLauncher = registerForActivityResult(
                new ActivityResultContracts.TakePicture(),
                result -> handleCameraResult(result));

    }


    private void onPickImageClick(View v) {

        launchImagePicker();
    }

    private void onCameraClick(View v) {
        launchCamera();
    }

    private void configureTab(TabLayout.Tab tab, int position) {
        tab.setText(styleAdapter.getCategoryName(position));
    }

    private void configureStyleTab(TabLayout.Tab tab, int position) {
        tab.setText(styleAdapter.getCategoryName(position));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Logger.debug("ObtatixFrag", "onCreateView");
        binding = FragmentToonifyBinding.inflate(inflater, container, false);
        // The adapter must be set on the view pager before the mediator attaches, because the
        // mediator reads the pager's adapter.
        styleAdapter = new StyleCategoryPagerAdapter(requireActivity(), stylesByCategory, this);
        binding.viewPager.setAdapter(styleAdapter);
        pageTabMediator = new TabLayoutMediator(
                binding.tabLayout,
                binding.viewPager,
                this::configureTab);
        pageTabMediator.attach();

        binding.tabLayout.addOnTabSelectedListener(
                new TabLayout.OnTabSelectedListener() {
                    @Override
                    public void onTabSelected(TabLayout.Tab tab) {
                        Logger.debug("ObtatixFrag", "Selected category: " + tab.getText());
                    }

                    @Override
                    public void onTabUnselected(TabLayout.Tab tab) {
                    }

                    @Override
                    public void onTabReselected(TabLayout.Tab tab) {
                    }
                });


        binding.galleryButton.setOnClickListener(this::onPickImageClick);
        binding.cameraButton.setOnClickListener(this::onCameraClick);
        binding.photoPreview.setOnClickListener(this::togglePreview);
        binding.styleName.setOnClickListener(this::showStyleDetails);
        binding.historyButton.setOnClickListener(this::openHistory);

        binding.generateButton.setOnClickListener(this::onGenerateClick);

        return binding.getRoot();
    }

    private void openHistory(View v) {
        androidx.navigation.NavController nav =
                androidx.navigation.fragment.NavHostFragment.findNavController(this);
        // Passes type 0, the same type generateImage gives new records, so the history lists
        // creations made here.
        nav.navigate(ObtatixFragDirections.actionObtatixToHistory(0));
    }

    private void onGenerateClick(View v) {
        generateImage();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Logger.debug("ObtatixFrag", "onDestroyView()");
        // The mediator is tied to this view's tab layout and pager, so it is detached and cleared
        // with the view.
        if (pageTabMediator != null) {
            pageTabMediator.detach();
            pageTabMediator = null;
        }
        // Added again in the next onViewCreated.
        StyleManager.getInstance().removeListener(this);
        binding = null;
    }

    private void showStyleDetails(View v) {
        Style currentStyle = viewModel.getStyle();

        if (currentStyle != null) {
            StyleInfoDialog.showStyleInfo(getActivity(), currentStyle);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        AppCompatActivity activity = (AppCompatActivity) getActivity();
        // Hides the action bar while this screen is resumed; HistoryFrag shows it again.
        ActionBar actionBar = activity.getSupportActionBar();

        if (actionBar != null) {
            actionBar.hide();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        requireActivity().addMenuProvider(new MenuProvider() {
            @Override
            public void onCreateMenu(Menu menu, MenuInflater menuInflater) {

                menu.findItem(ViewIds.actionPremium).setVisible(!PremiumManager.isPremium());
                menu.findItem(ViewIds.actionSecondary).setVisible(false);
            }

            @Override
            public boolean onMenuItemSelected(MenuItem menuitem) {
                Logger.debug("ObtatixFrag", "onMenuItemSelected: " + menuitem.getTitle());

                if (menuitem.getItemId() == ViewIds.actionPremium) {
                    onGenerateRequested();
                }

                if (menuitem.getItemId() == android.R.id.home) {
                    getParentFragmentManager().popBackStack();
                }

                // Returns true for every item, so no other handler gets a selection while this
                // screen is resumed.
                return true;
            }
        }, getViewLifecycleOwner(), Lifecycle.State.RESUMED);

        Photo photo = viewModel.getPhoto();
        Style style = viewModel.getStyle();

        Logger.debug("ObtatixFrag", "onCreateView photo: " + photo);
        Logger.debug("ObtatixFrag", "onCreateView style: " + style);

        // A stored photo is uploaded again from its URI; uploadPhoto clears the view model photo
        // until that upload succeeds.
        if (photo != null) {
            uploadPhoto(Uri.parse(photo.getPhotoUri()));
        }

        // With no style chosen and more than 18 styles loaded, the style at index 18 becomes the
        // default.
        if (style == null && styles.size() > 18) {
            style = styles.get(18);
        }

        if (style != null && !styles.isEmpty()) {
            // Reuses the adapter's selection callback to save the style and show its name in bold.
            onStyleDelete(style, 0);
        }

        StyleManager.getInstance().addListener(this);
    }

    private void onGenerateRequested() {
        // Intentionally does nothing.
    }

    @Override
    public void onStyleDelete(Style model, int position) {
        // Called by the style pager and by onViewCreated; it needs the binding, so it must only
        // run while the view exists.
        viewModel.setStyle(model);

        // The index is only logged; it is -1 when the style is not in the current list.
        int index = styles.indexOf(model);

        Logger.debug("ObtatixFrag", "Style selected: " + model.getName() + " at global index " + index);

        setBoldText(binding.styleName, model.getName());
    }

    @Override
    public void onStyleEdit(Style model, int position) {
        StyleInfoDialog.showStyleInfo(getActivity(), model);
    }

    private TabLayoutMediator pageTabMediator;

    private void setBoldText(TextView tv, String text) {
        // 1) wrap in Spannable
        Spannable span = new SpannableString("" + text);
        // 2) apply bold from 0 → text.length()
        int end = text.length();
        span.setSpan(new StyleSpan(Typeface.BOLD), 0, end,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // 3) push it into the TextView
        tv.setText(span);
    }

    private void groupStyles() {
        // Popular styles also stay in their own category, so they appear in two tabs.
        List<Style> popularStyles = new ArrayList<>();

        Map<String, Integer> categoryOrderMap = new HashMap<>();
        Map<String, List<Style>> tempCategoryMap = new HashMap<>();

        for (Style style : styles) {
            // Collect popular styles
            if (style.isPopular()) {
                popularStyles.add(style);
            }

            // Group by category
            String category = style.getCategory();
            if (category == null || category.isEmpty()) {
                // Styles with no category go into a fallback category named by a string resource.
                category = getString(StringIds2.defaultCategory); // Fallback category
            }

            // If the category is not yet in the map, create a new list
            if (!tempCategoryMap.containsKey(category)) {
                tempCategoryMap.put(category, new ArrayList<>());
                // A category's sort key comes from the first style seen in it; later styles'
                // category orders are ignored.
                categoryOrderMap.put(category,
                        style.getCategoryOrder());
            }

            tempCategoryMap.get(category).add(style);
        }

        for (List<Style> list : tempCategoryMap.values()) {
            // Inside each category, styles are sorted by order, highest first.
            list.sort((s1, s2) -> Integer.compare(s2.getOrder(), s1.getOrder()));
        }

        // Sort and add the "Popular" category if it contains styles
        if (!popularStyles.isEmpty()) {
            popularStyles.sort((s1, s2) -> Integer.compare(s2.getOrder(), s1.getOrder()));
            tempCategoryMap.put(getString(StringIds2.popularCategory), popularStyles);
            // Popular gets sort key 100, so it comes before any category whose key is below 100.
            categoryOrderMap.put(getString(StringIds2.popularCategory), 100);
        }

        List<String> sortedCategories = new ArrayList<>(tempCategoryMap.keySet());
        // Categories are sorted by key, highest first. For example, keys Art 5, the fallback 7 and
        // Popular 100 give Popular, fallback, Art. Equal keys keep whatever order the HashMap
        // gave.
        sortedCategories.sort(
                (c1, c2) -> categoryOrderMap.get(c2).compareTo(categoryOrderMap.get(c1)));

        // Build the final map with sorted order
        stylesByCategory.clear();
        for (String category : sortedCategories) {
            stylesByCategory.put(category, tempCategoryMap.get(category));
        }
    }

    private void handleImagePickResult(ActivityResult result) {
        if (result.getResultCode() == AppCompatActivity.RESULT_OK) {
            // The picker is launched for exactly one image, so only the first returned model's URI
            // is uploaded; a cancelled pick does nothing.
            ArrayList<CollageImageModel> parcelableArrayListExtra = result.getData().getParcelableArrayListExtra("INTENT_IMAGE_MODELS");
            uploadPhoto(parcelableArrayListExtra.get(0).uri);
        }
    }

    private void handleCameraResult(Boolean result) {
        // TakePicture reports true once the camera has written to the URI; the file is still
        // checked before uploading, and if it is missing only an error is logged.
        if (result) {
            if (photoFile != null && photoFile.exists()) {
                Uri fileUri = Uri.fromFile(photoFile);
                uploadPhoto(fileUri);
            } else {
                Logger.error("ObtatixFrag", "onActivityResult: file not found.");
            }
        }
    }

    private void showPurchaseSheet() {
        // Premium users never see the sheet.
        if (PremiumManager.isPremium()) {
            // pro version purchased
            return;
        }

        if (purchaseSheet == null) {
            purchaseSheet = PurchaseBottomSheet.Factory.newInstance("Obtatix", getString(StringIds2.purchaseMessage));
        }
        purchaseSheet.show(getParentFragmentManager(), "PurchaseBottomSheet");
    }

    private void launchImagePicker() {
        androidx.fragment.app.FragmentActivity activity = getActivity();
        if (activity == null) {
            Logger.error("ObtatixFrag", "Activity is null, cannot show image picker");
            return;
        }

        // Image, partial media or storage permission is enough. When all are missing, the request
        // is made and this tap ends, so the user must tap again.
        if (!PermissionHelper.hasImagePermission(activity) &&
                !PermissionHelper.hasPartialMediaPermissions(activity) &&
                !PermissionHelper.hasStoragePermission(activity)) {
            PermissionHelper.requestAccess(getActivity(), false);

            return;
        }

        // The host activity must implement LoginManagerProvider; a user who is not logged in
        // starts sign-in, and this tap ends without opening the picker.
        LoginManager loginManager =
                ((LoginManager.LoginManagerProvider) activity)
                        .getLoginManager();

        if (!loginManager.isLoggedIn()) {
            loginManager.startOneTapSignIn();
            return;
        }

        // Opens the app's media selector in photo mode with a minimum and maximum of one image.
        Intent intent = new Intent(getActivity(), ClassRegistry.mediaSelectorActivityClass);
        intent.putExtra("INTENT_PICK_MIN_NUM", 1);
        intent.putExtra("INTENT_PICK_MAX_NUM", 1);
        intent.setAction("ACTION_PICK_PHOTO");

        pickImageLauncher.launch(intent);
    }

    private void launchCamera() {
        // Without camera permission the request is made and this tap ends; the user must tap
        // again.
        if (!PermissionHelper.hasCameraPermission(getContext())) {
            PermissionHelper.requestCameraPermission(getActivity(), false);
            return;
        }

        LoginManager loginManager =
                ((LoginManager.LoginManagerProvider) getActivity()).getLoginManager();

        if (!loginManager.isLoggedIn()) {
            loginManager.startOneTapSignIn();
            return;
        }

        // Each capture gets a new random file name in the cache, kept in photoFile for
        // handleCameraResult.
        photoFile = FileUtils.getCacheFile(UUID.randomUUID().toString() + ".jpg");
        if (photoFile.exists()) photoFile.delete();

        // This authority must match the one declared for the FileProvider, otherwise getUriForFile
        // fails.
        String providerName = getContext().getPackageName() + ".files_provider";
        Uri fileUri = androidx.core.content.FileProvider.getUriForFile(getContext(), providerName, photoFile);

        takePhotoLauncher.launch(fileUri);
    }

    private void generateImage() {
        Photo photo = viewModel.getPhoto();
        Style selectedStyle = viewModel.getStyle();

        // Status 2 means the photo has been uploaded
        if (photo == null || photo.getStatus() != Photo.STATUS_SUCCESS) {
            Logger.debug("ObtatixFrag", "generateImage: photo is null or not uploaded yet.");
            Toast.makeText(getContext(), getString(StringIds2.uploadPhotoFirst), Toast.LENGTH_SHORT).show();
            return;
        }

        if (selectedStyle == null) {
            Toast.makeText(getContext(), getString(StringIds2.selectStyleFirst), Toast.LENGTH_SHORT).show();
            return;
        }

        if (!UsageCheckUtils.isGenerationAllowed(getContext())) {
            showPurchaseSheet();
            return;
        }

        // The record is saved as a pending type-0 creation, and its id is then passed to the
        // activity's openTask.
        Welvodex welvodex = new Welvodex();
        welvodex.setPhoto(photo);
        welvodex.setStyleId(selectedStyle.getId());
        welvodex.setType(0);
        welvodex.setStatus(Welvodex.STATUS_PENDING);
        welvodex.setCreatedOn(new Date());

        WelvodexDatabase.getInstance().insert(welvodex);

        if (getActivity() != null) {
            ((AiBaseActivity) getActivity()).openTask(welvodex.getId(), true);
        }
    }


    private void togglePreview(View v) {
        Photo photo = viewModel.getPhoto();
        // The toggle does nothing until a photo exists.
        if (photo == null) {
            return;
        }

        int vis = binding.galleryButton.getVisibility();
        // Visible buttons get hidden and the preview goes fully opaque; hidden buttons are shown
        // again over a preview dimmed to 0.618.
        if (vis == View.VISIBLE) {
            binding.galleryButton.setVisibility(View.INVISIBLE);
            binding.cameraButton.setVisibility(View.INVISIBLE);
            binding.photoPreview.setAlpha(1f);
        } else {
            binding.galleryButton.setVisibility(View.VISIBLE);
            binding.cameraButton.setVisibility(View.VISIBLE);
            binding.photoPreview.setAlpha(0.618f);
        }
    }

    private void uploadPhoto(Uri uri) {
        Logger.debug("ObtatixFrag", "uploadPhoto: " + uri);
        binding.galleryButton.setVisibility(View.INVISIBLE);
        binding.cameraButton.setVisibility(View.INVISIBLE);
        binding.uploadProgress.setVisibility(View.VISIBLE);
        // Clearing the photo makes generateImage refuse until onUploadSuccess stores the new one.
        viewModel.setPhoto(null);
        // Progress, success and failure come back through this fragment's ObtatixTask listener
        // methods below.
        new ObtatixTask(this).execute(getContext(), uri, Integer.valueOf(0));
    }

    @Override
    public void onUploadProgress(int progress) {
        if (binding != null) {
            binding.uploadProgress.setProgress(progress);
        }
    }

    @Override
    public void onUploadSuccess(Photo photoModel) {
        Logger.debug("ObtatixFrag", "Upload successful()");
        // The view model is updated even with no view, so the next view can restore the uploaded
        // photo.
        viewModel.setPhoto(photoModel);

        if (binding != null) {
            binding.photoPreview.setImageBitmap(photoModel.bitmap);
            app.welvodex.ImageUtils.showBlurredBackground(
                    getContext(), binding.backgroundImage, photoModel.bitmap);

            binding.photoPreview.setAlpha(1f);
            binding.galleryButton.setVisibility(View.INVISIBLE);
            binding.cameraButton.setVisibility(View.INVISIBLE);
            binding.uploadProgress.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onUploadFailure(String string) {
        Logger.error("ObtatixFrag", "Upload failed: " + string);

        if (binding != null) {
            // Clears the preview and brings back the pick buttons so the user can try again; the
            // message includes the failure text.
            binding.photoPreview.setImageURI(null);
            binding.photoPreview.setAlpha(1f);
            binding.galleryButton.setVisibility(View.VISIBLE);
            binding.cameraButton.setVisibility(View.VISIBLE);
            binding.uploadProgress.setVisibility(View.INVISIBLE);

            Toast.makeText(getContext(), getString(StringIds2.uploadFailed, string),
                    Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onStylesUpdated(List<Style> styles) {
        Logger.debug("ObtatixFrag", "Styles updated from API: " + styles.size());

        // With no view, the update is dropped and styles keeps its earlier list.
        if (binding == null || styleAdapter == null) {
            return;
        }

        this.styles = styles;
        groupStyles();

        // The old mediator is bound to the old adapter, so it is detached before the adapter is
        // replaced; a new one is attached after the new adapter is set.
        if (pageTabMediator != null) {
            pageTabMediator.detach();
        }

        styleAdapter = new StyleCategoryPagerAdapter(requireActivity(), stylesByCategory, this);
        binding.viewPager.setAdapter(styleAdapter);

        pageTabMediator = new TabLayoutMediator(
                binding.tabLayout,
                binding.viewPager,
                this::configureStyleTab);
        pageTabMediator.attach();
    }
}
