/*
 * Drives the collage-from-design workflow. start looks for the design's draft file and loads it
 * directly, or first downloads it through WorkManager and loads it once the work succeeds. Loading
 * a draft asks the activity to pick as many images as the draft has entries, and keeps the parsed
 * draft in a field until the selection arrives. onImagesSelected then fills the draft entries in
 * order and launches the collage editor with the draft and its layout numbers as Intent extras.
 * Most methods re-read the weak activity reference first and stop quietly when it has been
 * cleared.
 */
package raldabex;

import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import androidx.work.Data;

import app.activity.BaseActivity;
import app.base.ClassRegistry;
import app.collage.DraftUtils;
import logging.Logger;
import app.media2.FileUtils;
import model.CollageImageModel;
import app.text.TextStyleOptions;

import com.aldalio.community.worker.DownloadWorker;
import com.aldalio.designs.model.Design;

import crop.CropState;

import androidx.work.OneTimeWorkRequest;
import androidx.work.OutOfQuotaPolicy;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import java.io.File;
import java.util.List;
import java.util.UUID;

public class CollageRaldaBex extends RaldaBex {

    /**
     * Set by loadTemplate and read later by onImagesSelected; it stays null until a draft file
     * parses successfully.
     */
    private TextStyleOptions draft;

    public CollageRaldaBex(BaseActivity activity, Design design) {
        super(activity, design);
    }

    private void openCollageEditor(TextStyleOptions draft) {
        if (activityRef.get() == null) {
            return;
        }
        Context context = activityRef.get();
        int type = draft.leftPadding;
        Intent intent = new Intent(context, ClassRegistry.collageVideoActivityClass);
        intent.putExtra("INTENT_COLLAGE_TYPE", type);
        // layoutIndex packs two numbers: the hundreds give the part count and the remainder gives
        // the template index, so 304 becomes 3 parts and template 4.
        intent.putExtra("INTENT_NUM_OF_PARTS", draft.layoutIndex / 100);
        intent.putExtra("INTENT_TEMPLATE_INDEX", draft.layoutIndex % 100);
        intent.putExtra("INTENT_DRAFT", draft);
        context.startActivity(intent);
    }

    private void loadTemplate(File draftFile) {
        if (activityRef.get() == null) {
            return;
        }

        BaseActivity activity = activityRef.get();
        this.draft = DraftUtils.readDraftFile(draftFile);
        // A null draft is reported as an invalid template and ends the flow here, so no picker
        // opens.
        if (this.draft == null) {
            Toast.makeText(activity, "Invalid template file", Toast.LENGTH_SHORT).show();
            return;
        }

        // get number of slots
        int numSlots = draft.getEntries().size();
        // Only the entry count is passed on here; the draft itself stays in the field for
        // onImagesSelected to fill.
        activity.pickMedia("ACTION_PICK_MIX", numSlots);
    }

    /**
     * Runs on every LiveData update. States that are not finished are only logged, so progress
     * stays visible until the work succeeds, fails or is cancelled, and the last two share the
     * failure toast.
     */
    private void onDownloadStatus(BaseActivity activity, WorkInfo workInfo) {
        if (workInfo != null) {
            Logger.debug("Workflow", "Work status: " + workInfo.getState());
            if (workInfo.getState().isFinished()) {
                activity.hideProgress();
                if (workInfo.getState() == WorkInfo.State.SUCCEEDED) {
                    // The draft path comes from the work's output Data and then goes through the
                    // same loadTemplate step as a draft already on disk.
                    String draftFilePath = workInfo.getOutputData().getString("DATA_DRAFT_PATH");
                    Logger.debug("Workflow", "Download succeeded, draft path: " + draftFilePath);
                    loadTemplate(new File(draftFilePath));
                } else {
                    Toast.makeText(activity, "Download failed", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    private void observeDownload(UUID id) {
        if (activityRef.get() == null) {
            return;
        }

        BaseActivity activity = activityRef.get();
        // The activity serves as LifecycleOwner, so updates stop reaching onDownloadStatus once
        // the activity is destroyed.
        WorkManager.getInstance(activity).getWorkInfoByIdLiveData(id)
                .observe(activity, workInfo -> onDownloadStatus(activity, (WorkInfo) workInfo));
    }

    private void enqueueDownload(Design design) {
        if (activityRef.get() == null) {
            return;
        }

        BaseActivity activity = activityRef.get();

        // download files
        activity.showProgress();
        String designId = String.valueOf(design.getPath());
        Data inputData = new Data.Builder()
                .putString("DATA_DRAFT_ID", designId)
                .putBoolean("DATA_FOR_DESIGN", true)
                .build();
        OneTimeWorkRequest workRequest = new OneTimeWorkRequest.Builder(DownloadWorker.class)
                .setInputData(inputData)
                .addTag("design_download")
                .setExpedited(OutOfQuotaPolicy.RUN_AS_NON_EXPEDITED_WORK_REQUEST)
                .build();
        WorkManager.getInstance(activity).enqueue(workRequest);

        observeDownload(workRequest.getId());
    }

    @Override
    public void onImagesSelected(List<CollageImageModel> imageUris) {
        // The same message covers an empty selection and a missing design; a lost activity returns quietly.
        BaseActivity activity = activityRef.get();
        if (activity == null) {
            return;
        }
        if (imageUris == null || imageUris.isEmpty() || design == null) {
            Toast.makeText(activity, "No images selected or invalid design", Toast.LENGTH_SHORT).show();
            return;
        }

        // add images to draft entries
        for (int i = 0; i < draft.entries.size(); i++) {
            CropState cropState = draft.entries.get(i);
            cropState.setEnabled(true);
            if (i < imageUris.size()) {
                CollageImageModel imageModel = imageUris.get(i);
                cropState.setMirrored(imageModel.mediaType == 1);
                cropState.setSourceUri(imageModel.uri);
            } else {
                cropState.setSourceUri(null);
            }
        }

        // open collage editor
        openCollageEditor(draft);
    }

    @Override
    public void start() {
        // The folder name comes from design.getPath(), so a path of 12 gives /Designs/design-12;
        // the draft file name is passed to getExternalFile separately.
        String designPath = "/Designs/design-" + design.getPath();
        Logger.debug("Workflow", "Design draft path: " + designPath);
        File draftFile = FileUtils.getExternalFile(designPath, "/draft.json", false);
        // Only a missing draft triggers a download; an existing one goes straight to loading.
        if (!draftFile.exists()) {
            enqueueDownload(design);
        } else {
            loadTemplate(draftFile);
        }
    }
}
