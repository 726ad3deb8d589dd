/*
 * Runs a background download of one draft through WorkManager and shows its progress in a dialog
 * with a single action button. The state field drives updateUi, which rewires that button: from
 * the idle prompt or after a failure it calls startDownload, and after success it opens the saved
 * file through the host activity. startDownload records a download interaction, enqueues the
 * worker and observes its WorkInfo, and updateProgress turns each update into a progress value, a
 * new state or the file path. updateUi needs the views, so onCreateView finds them first and
 * resets the state to idle.
 */
package app.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.work.Data;

import com.google.android.material.progressindicator.LinearProgressIndicator;
import com.aldalio.community.network.ApiClient;
import com.aldalio.community.worker.DownloadWorker;

import logging.Logger;

import com.brivovia.videolib.CommunityActivity;
import res.IdResources;
import res.LayoutResources;
import res.PostIconResources;
import res.StringRes;

import androidx.work.OneTimeWorkRequest;
import androidx.work.OutOfQuotaPolicy;
import androidx.work.WorkManager;
import androidx.work.WorkInfo;

import java.io.File;
import java.util.UUID;

import app.feed.BasePostListFragment;

public class DownloadFragment extends DialogFragment {
	private String draftId;
	private int state;
	private TextView statusText;
	private LinearProgressIndicator progressBar;
	private Button actionButton;
	/**
	 * Set from the worker's output on success and handed to the activity by onOpenClick.
	 */
	private File draftFile;

	private void updateProgress(final WorkInfo workInfo) {
		// Ignores the update unless the info and every view it writes to are present.
		if(workInfo == null || progressBar == null || statusText == null || actionButton == null) return;
		if (workInfo.getState() == WorkInfo.State.RUNNING) {
			// Read from the worker's progress data, defaulting to 0 when absent; a value of 45,
			// for example, shows a determinate bar at 45.
			final int progress = workInfo.getProgress().getInt("PROGRESS", 0);
			final String message = workInfo.getProgress().getString("MESSAGE");
			Logger.debug("DownloadFragment", "Progress: " + progress + ", Message: " + message);
			// -1 means the worker cannot report a percentage
			if (progress == -1) {
				progressBar.setIndeterminate(true);
			} else {
				progressBar.setIndeterminate(false);
				progressBar.setProgress(progress);
			}
			if (message != null) statusText.setText(message);
		} else if (workInfo.getState() == WorkInfo.State.FAILED) {
			Logger.debug("DownloadFragment", "Download failed");
			progressBar.setIndeterminate(false);
			state = -1;
			updateUi();
		} else if (workInfo.getState() == WorkInfo.State.SUCCEEDED) {
			// The worker reports where it saved the draft under this output key; state 2 then
			// makes updateUi switch the button to open this file.
			final String path = workInfo.getOutputData().getString("DATA_DRAFT_PATH");
			Logger.debug("DownloadFragment", "Download succeeded : " + path);
			draftFile = new File(path);
			state = 2;
			updateUi();
		}
	}

	private void onRetryClick(final View view) {
		// Used both for the first download and for retries; the button is disabled before the work
		// starts so it cannot be pressed again while running.
		state = 1;
		updateUi();
		startDownload();
	}

	private void onOpenClick(final View view) {
		((CommunityActivity) requireActivity()).openDraft(draftFile);
	}

	private void onCancelClick(final View view) {
		state = 0;
		updateUi();
	}

	public static DownloadFragment newInstance(final String draftId) {
		final Bundle args = new Bundle();
		args.putString("id", draftId);
		final DownloadFragment fragment = new DownloadFragment();
		fragment.setArguments(args);
		return fragment;
	}

	private void observeWork(final Context ctx, final UUID uuid) {
		final WorkManager workManager = WorkManager.getInstance(ctx);
		// The observer is bound to the view lifecycle, so updates stop when the dialog's view is
		// destroyed; each call adds an observer for a new request id.
		workManager.getWorkInfoByIdLiveData(uuid).observe(this.getViewLifecycleOwner(), workInfo -> updateProgress((WorkInfo) workInfo));
	}

	private void startDownload() {
		final Context ctx = getContext();
		if (ctx == null) return;
		final Data inputData = new Data.Builder().putString("DATA_DRAFT_ID", draftId).build();

		// Runs expedited while quota allows, otherwise as ordinary work instead of being rejected.
		final OneTimeWorkRequest myWork =
				new OneTimeWorkRequest.Builder(DownloadWorker.class)
						.setInputData(inputData)
						.addTag("download_work")
						.setExpedited(OutOfQuotaPolicy.RUN_AS_NON_EXPEDITED_WORK_REQUEST)
						.build();

		final String draftId = this.draftId;
		// The interaction is reported separately through a shared callback, independent of whether
		// the worker succeeds.
		ApiClient.getApiService().interact(draftId, "download").enqueue(BasePostListFragment.INTERACTION_CALLBACK);
		WorkManager.getInstance(ctx).enqueue(myWork);
		observeWork(ctx, myWork.getId());
	}

	// 0: idle, 1: downloading, 2: finished, -1: failed
	private void updateUi() {
		// The idle branch leaves the button's enabled flag and visibility as they are, and its
		// listener starts the first download.
		if (state == 0) {
			statusText.setText(StringRes.download_prompt);
			progressBar.setVisibility(View.INVISIBLE);
			actionButton.setText(StringRes.download);
			actionButton.setOnClickListener(this::onRetryClick);
		} else if (state == 1) {
			statusText.setText(StringRes.downloading);
			progressBar.setVisibility(View.VISIBLE);
			actionButton.setVisibility(View.VISIBLE);
			actionButton.setEnabled(false);
		} else if (state == 2) {
			statusText.setText(StringRes.download_complete);
			progressBar.setVisibility(View.INVISIBLE);
			actionButton.setVisibility(View.VISIBLE);
			actionButton.setEnabled(true);
			actionButton.setText(StringRes.open);
			actionButton.setOnClickListener(this::onOpenClick);
		} else if (state == -1) {
			statusText.setText(StringRes.download_failed);
			progressBar.setVisibility(View.INVISIBLE);
			actionButton.setVisibility(View.VISIBLE);
			actionButton.setEnabled(true);
			actionButton.setText(StringRes.retry);
			actionButton.setOnClickListener(this::onRetryClick);
		}
	}

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		draftId = getArguments().getString("id");
	}

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
		final View view = inflater.inflate(LayoutResources.fragment_download, container, false);
		// Every new view starts idle, so a recreated dialog shows the prompt again rather than the
		// earlier progress.
		state = 0;
		statusText = view.findViewById(IdResources.text_download_status);
		progressBar = view.findViewById(IdResources.progress_download);
		actionButton = view.findViewById(IdResources.button_download_action);
		updateUi();
		return view;
	}

	@Override
	public void onStart() {
		super.onStart();
		if (getDialog() == null || getDialog().getWindow() == null) return;
		final WindowManager.LayoutParams layoutParams = getDialog().getWindow().getAttributes();
		// Same sizing as the admin dialog: 80% of the screen width, with the height wrapping the
		// content.
		layoutParams.width = (int) (getResources().getDisplayMetrics().widthPixels * 0.8);
		layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
		getDialog().getWindow().setAttributes(layoutParams);
		getDialog().getWindow().setLayout(layoutParams.width, layoutParams.height);
		getDialog().getWindow().setBackgroundDrawableResource(PostIconResources.dialog_background);
	}
}
