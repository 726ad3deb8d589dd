/*
 * Shows a dialog that takes the user through login, upload-terms consent, upload options or a
 * feedback form, and then a background video upload. The launcher passes an UploadParams bundle.
 * updateStep picks a step from the login and consent state, and showStep shows that step's view
 * group and wires it. The submit handlers fill the category and description fields, then call
 * showStep(5), which enqueues a WorkManager job and observes its WorkInfo to drive the progress
 * bar and the host callbacks. The host activity must supply the LoginManager; without one the
 * dialog dismisses itself in onStart.
 */
package app.fragment;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Group;
import androidx.fragment.app.DialogFragment;

import androidx.work.Data;

import com.google.android.material.progressindicator.LinearProgressIndicator;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.aldalio.community.model.UploadParams;
import com.aldalio.community.worker.UploadWorker;

import app.base.Prefs;
import app.login.LoginManager;
import app.login.UserSessionStore;
import app.media2.NavigationHelper;

import logging.Logger;

import res.IdResources;
import res.LayoutResources;
import res.PostIconResources;
import res.StringRes;

import androidx.work.OneTimeWorkRequest;
import androidx.work.OutOfQuotaPolicy;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.WorkRequest;

import premium.PremiumManager;

import java.io.File;
import java.util.UUID;

public class UploadFragment extends DialogFragment
        implements LoginManager.LoginListener, UserSessionStore.TokenExpiryListener {

  /**
   * Bundle key under which newInstance stores the serialized UploadParams that onCreate reads
   * back.
   */
  private static final String ARG_PARAMS = "BUNDLE_UPLOAD_PARAMS";
  /**
   * Keys for the WorkManager input Data built in startUpload; the worker receives every upload
   * value under these names.
   */
  private static final String DATA_DRAFT_FILE = "DATA_DRAFT_FILE";
  private static final String DATA_VIDEO_FILE = "DATA_VIDEO_FILE";

  private static final String DATA_DESCRIPTION = "DATA_DESCRIPTION";
  private static final String DATA_VIDEO_WIDTH = "DATA_VIDEO_WIDTH";
  private static final String DATA_VIDEO_HEIGHT = "DATA_VIDEO_HEIGHT";

  private static final String DATA_VIDEO_SIZE = "DATA_VIDEO_SIZE";
  private static final String DATA_VIDEO_DURATION = "DATA_VIDEO_DURATION";

  /**
   * Carries the upload category chosen in onSubmitClick or onFeedbackSubmit, not a progress state.
   */
  private static final String DATA_STATUS = "DATA_STATUS";
  private static final String DATA_LOGIN_ID = "DATA_LOGIN_ID";

  /**
   * Boolean preference set once the user accepts the terms; hasConsent reads it on later opens
   * too.
   */
  private static final String PREF_USER_CONSENT = "PREF_USER_CONSENT";
  private UploadParams params;
  private UploadHost host;
  private View rootView;
  private Group loginGroup, termsGroup, optionsGroup, feedbackGroup, progressGroup;
  private TextView statusText;
  private LinearProgressIndicator progressBar;
  private Button actionButton;
  private File draftFile;
  private Uri videoUri;
  /**
   * Category and description are set by the submit handlers just before showStep(5), and
   * startUpload reads them.
   */
  private int category;
  private String description;
  /**
   * Comes from the host activity in onAttach; onStart dismisses the dialog when it is null, so the
   * later steps can rely on it.
   */
  private LoginManager accountManager;

  public static UploadFragment newInstance(UploadParams params) {
    Bundle args = new Bundle();
    args.putSerializable(ARG_PARAMS, params);
    UploadFragment fragment = new UploadFragment();
    fragment.setArguments(args);
    return fragment;
  }

  @Override
  public void onAttach(@NonNull Context context) {
    super.onAttach(context);
    if (context instanceof UploadHost) host = (UploadHost) context;
    if (context instanceof LoginManager.LoginManagerProvider)
      accountManager = ((LoginManager.LoginManagerProvider) context).getLoginManager();
  }

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Missing params or a missing draft path closes the dialog at once, before any view is set up.
    params = (UploadParams) getArguments().getSerializable(ARG_PARAMS);
    if (params == null || params.draftPath == null) {
      dismiss();
      return;
    }

    draftFile = new File(params.draftPath);
    videoUri = Uri.parse(params.videoPath);
  }

  @Nullable
  @Override
  public View onCreateView(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    rootView = inflater.inflate(LayoutResources.fragment_upload, container, false);
    loginGroup = rootView.findViewById(IdResources.upload_login_group);
    termsGroup = rootView.findViewById(IdResources.upload_terms_group);
    optionsGroup = rootView.findViewById(IdResources.upload_options_group);
    feedbackGroup = rootView.findViewById(IdResources.upload_feedback_group);
    progressGroup = rootView.findViewById(IdResources.upload_progress_group);

    statusText = rootView.findViewById(IdResources.upload_status_text);
    progressBar = rootView.findViewById(IdResources.upload_progress_indicator);
    actionButton = rootView.findViewById(IdResources.upload_action_button);
    return rootView;
  }

  @Override
  public void onDetach() {
    super.onDetach();
    host = null;
  }


  @Override
  public void onStart() {
    super.onStart();
    // Listeners are registered here and cleared in onStop, so login and token-expiry callbacks
    // only arrive while the dialog is started.
    if (accountManager == null) {
      dismiss();
      return;
    }
    accountManager.setLoginListener(this);
    UserSessionStore.getExistingInstance().setTokenExpiryListener(this);

    if (getDialog() != null && getDialog().getWindow() != null) {
      WindowManager.LayoutParams layoutParams = getDialog().getWindow().getAttributes();
      // Dialog width is 80% of the screen width, truncated to int; for example, 1080 px gives 864
      // px.
      layoutParams.width = (int) (getResources().getDisplayMetrics().widthPixels * 0.8);
      layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
      getDialog().getWindow().setAttributes(layoutParams);
      getDialog().getWindow().setLayout(layoutParams.width, layoutParams.height);
      getDialog().getWindow().setBackgroundDrawableResource(PostIconResources.dialog_background);
    }
  }

  @Override
  public void onStop() {
    if (accountManager != null) accountManager.setLoginListener(null);
    UserSessionStore.getExistingInstance().setTokenExpiryListener(null);
    super.onStop();
  }

  @Override
  public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {

    super.onViewCreated(view, savedInstanceState);
    updateStep();
  }

  private boolean hasConsent() {
    // Feedback mode needs no terms consent. Otherwise the stored preference decides, and it
    // defaults to false.
    return params.isFeedbackMode
            || Prefs.peekInstance().getBoolean(PREF_USER_CONSENT, false);
  }

  private void startUpload() {
    Context context = getContext();
    if (context == null) return;

    // Falls back to an empty login id when no profile can be built.
    String id = accountManager.buildProfile() != null ? accountManager.buildProfile().getId() : "";
    Logger.log("UploadFragment", "startFileUpload: " + category + ", " + description
        + " loginId:" + id);
    Data inputData = new Data.Builder().putString(DATA_DRAFT_FILE, params.draftPath)
            .putString(DATA_VIDEO_FILE, params.videoPath)
            .putString(DATA_DESCRIPTION, description)
            .putInt(DATA_VIDEO_WIDTH, params.videoWidth)
            .putInt(DATA_VIDEO_HEIGHT, params.videoHeight)
            .putLong(DATA_VIDEO_SIZE, params.videoSize)
            .putInt(DATA_VIDEO_DURATION, params.videoDuration)
            .putInt(DATA_STATUS, category)
            .putString(DATA_LOGIN_ID, id)
            .build();

    WorkRequest uploadRequest = new OneTimeWorkRequest.Builder(UploadWorker.class)
            .setInputData(inputData)
            .setExpedited(OutOfQuotaPolicy.RUN_AS_NON_EXPEDITED_WORK_REQUEST)
            .build();

    // The request id is read before enqueueing so that the same UUID feeds the observer and the
    // host's status callback.
    UUID workId = uploadRequest.getId();
    WorkManager.getInstance(context).enqueue(uploadRequest);
    observeWork(context, workId);

    // Host status codes: 0 when the upload is enqueued, 1 when it succeeds, 2 when it fails.
    if (host != null) host.onUploadStatus(0, workId);
    // While the upload runs, the action button only closes the dialog; the enqueued work is not
    // cancelled here.
    actionButton.setOnClickListener(this::onCancelClick);
  }


  private void setupTermsView() {

    TextView descriptionView = rootView.findViewById(IdResources.upload_terms_text);
    Button agreeButton = rootView.findViewById(IdResources.upload_terms_accept_button);

    String text = getString(StringRes.upload_terms_text);
    String targetText = getString(StringRes.upload_terms_link);

    // The terms string is rendered from HTML first, so the link phrase is searched for in the
    // plain displayed text.
    SpannableString spannable = new SpannableString(Html.fromHtml(text));
    ClickableSpan clickableSpan =
        new ClickableSpan() {
          @Override
          public void onClick(@NonNull View widget) {
            String url = getString(StringRes.website_url) + "/upload-terms";
            Intent intent = new Intent(Intent.ACTION_VIEW, android.net.Uri.parse(url));
            startActivity(intent);
          }

          @Override
          public void updateDrawState(@NonNull TextPaint ds) {
            super.updateDrawState(ds);
            ds.setUnderlineText(true);
          }
        };
    // When the link phrase is not found, start is -1 and no span is set, so the text shows without
    // a clickable part.
    int start = spannable.toString().indexOf(targetText);
    int end = start + targetText.length();
    if (start != -1) {
      spannable.setSpan(clickableSpan, start, end, android.text.Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    }
    descriptionView.setText(spannable);
    // LinkMovementMethod is needed for the ClickableSpan to receive taps.
    descriptionView.setMovementMethod(LinkMovementMethod.getInstance());

    agreeButton.setOnClickListener(this::onConsentClick);
  }

  private void setupLoginView() {
    Button loginView = rootView.findViewById(IdResources.upload_login_button);
    loginView.setOnClickListener(this::onLoginClick);
  }

  /**
   * Logged in with consent gives options (3) or, in feedback mode, the feedback form (4). Not
   * logged in gives login (1), and logged in without consent gives terms (2). Nothing changes when
   * accountManager is null. It runs again after login and after consent, so the dialog moves
   * forward in place.
   */
  private void updateStep() {
    if (accountManager != null) {
      if (accountManager.isLoggedIn() && hasConsent()) {
        if(params.isFeedbackMode) showStep(4);
        else showStep(3);
      } else if (!accountManager.isLoggedIn()) {
        showStep(1);
      } else if (!hasConsent()) {
        showStep(2);
      }
    }
  }

  private void setupOptions() {

    Button continueButton = rootView.findViewById(IdResources.upload_options_continue_button);
    TextInputLayout inputLayout = rootView.findViewById(IdResources.upload_options_input_layout);
    RadioButton reviewbutton = rootView.findViewById(IdResources.upload_status_other_radio);
    RadioGroup reviewGroup = rootView.findViewById(IdResources.upload_status_radio_group);
    TextInputEditText commentView = rootView.findViewById(IdResources.upload_options_description_input);

    // The "other" radio is hidden, so users pick between default and premium.
    reviewbutton.setVisibility(View.GONE);

    reviewGroup.setOnCheckedChangeListener((groupView, checkedId) ->
            onCategoryChanged(reviewGroup, inputLayout, groupView, checkedId)
            );
    continueButton.setOnClickListener(view ->
          onSubmitClick(reviewGroup, commentView, inputLayout, view));
  }

  private void setupConfirm() {
    CheckBox markerView = rootView.findViewById(IdResources.upload_feedback_checkbox);
    TextInputLayout inputLayout = rootView.findViewById(IdResources.upload_feedback_input_layout);
    TextInputEditText commentView = rootView.findViewById(IdResources.upload_feedback_input);
    Button sendButton = rootView.findViewById(IdResources.upload_feedback_send_button);

    sendButton.setOnClickListener((view) ->
            onFeedbackSubmit(commentView, inputLayout, markerView, view));
  }

  // Steps: 1 login, 2 terms consent, 3 upload options, 4 feedback, 5 upload in progress
  private void showStep(int step) {
    // Every group is hidden first so exactly one step is visible. Each branch then rewires its
    // listeners, which also happens on repeated visits.
    loginGroup.setVisibility(View.GONE);
    termsGroup.setVisibility(View.GONE);
    optionsGroup.setVisibility(View.GONE);
    feedbackGroup.setVisibility(View.GONE);
    progressGroup.setVisibility(View.GONE);

    if (step == 1) {
      loginGroup.setVisibility(View.VISIBLE);
      setupLoginView();
    } else if (step == 2) {
      termsGroup.setVisibility(View.VISIBLE);
      setupTermsView();
    } else if (step == 3) {
      optionsGroup.setVisibility(View.VISIBLE);
      setupOptions();
    } else if (step == 4) {
      feedbackGroup.setVisibility(View.VISIBLE);
      setupConfirm();
    } else if (step == 5) {
      progressGroup.setVisibility(View.VISIBLE);
      startUpload();
    }
  }

  private void observeWork(Context context, UUID workId) {
    // Observes with this fragment as lifecycle owner, so updates stop when the fragment is
    // destroyed.
    WorkManager.getInstance(context).getWorkInfoByIdLiveData(workId)
            .observe(this, (WorkInfo workInfo) -> onUploadStateChanged(workId, context, workInfo));
  }

  private void onLoginClick(View view) {
    accountManager.startOneTapSignIn();
  }

  private void onConsentClick(View view) {
    Prefs.peekInstance().setBoolean(PREF_USER_CONSENT, true);
    updateStep();
  }

  private void onCategoryChanged(RadioGroup group, TextInputLayout textInputLayout,
                                 RadioGroup groupView, int checkedId) {

    // A non-premium user picking premium is switched back to default, and the host is asked to run
    // its auth flow. The check call fires this listener again with the default id, which takes the
    // plain path.
    if (checkedId == IdResources.upload_status_premium_radio && ! PremiumManager.isPremium()) {
      group.check(IdResources.upload_status_default_radio);
      if (host != null) host.requestAuth(true, "VideoGenerator-Upload");
    }
    // Any selection change clears the "description required" error.
    textInputLayout.setError(null);
  }

  private void onUploadStateChanged(UUID workId, Context context, WorkInfo workInfo) {
    // Updates are ignored after the fragment leaves its activity or before its views exist.
    if (workInfo != null && getActivity() != null && progressBar != null
        && statusText != null) {
      if (workInfo.getState() == WorkInfo.State.RUNNING) {

        // A missing PROGRESS value reads as -1 and switches the bar to indeterminate; any other
        // value is used as the bar position.
        int progress = workInfo.getProgress().getInt("PROGRESS", -1);
        String message = workInfo.getProgress().getString("MESSAGE");
        if (progress == -1) {
          progressBar.setIndeterminate(true);
        } else {
          progressBar.setIndeterminate(false);
          progressBar.setProgress(progress);
        }
        if (message != null) {
          statusText.setText(message);
        }
      } else if (workInfo.getState() == WorkInfo.State.SUCCEEDED) {
        progressBar.setProgress(100);
        progressBar.setIndeterminate(false);
        statusText.setText(
                getString(StringRes.upload_succeeded));
        actionButton.setText(StringRes.upload_done);
        actionButton.setOnClickListener(this::onDoneClick);
        if (host != null) host.onUploadStatus(1, workId);
      } else if (workInfo.getState() == WorkInfo.State.FAILED) {
        // On failure the dialog closes before the toast, so the toast uses the context captured
        // when the observer was set up.
        dismiss();
        Toast.makeText(context, "Upload failed", Toast.LENGTH_SHORT).show();
        if (host != null) host.onUploadStatus(2, workId);
      }
    }
  }

  private void onDoneClick(View view) {
    if(host != null) host.onDoneRequested();
    dismiss();
  }

  private void onCancelClick(View view) {
    dismiss();
  }

  private void onSubmitClick(RadioGroup group, TextInputEditText commentView,
                             TextInputLayout inputLayout, View view) {
    int selectId = group.getCheckedRadioButtonId();
    // Upload status: 0 default, 2 premium, 3 anything else (needs a description)
    category = selectId == IdResources.upload_status_default_radio ? 0
        : selectId == IdResources.upload_status_premium_radio ? 2 : 3;
    // A null editor text counts as empty.
    description = commentView.getText() == null ? "" : commentView.getText().toString();

    // Only category 3 needs a description; for example, default with an empty comment goes
    // straight to the upload step.
    if (category == 3 && description.isEmpty()) {
      inputLayout.setError(getString(StringRes.upload_description_required));
      return;
    }
    showStep(5);
  }

  private void onFeedbackSubmit(TextInputEditText commentView, TextInputLayout inputLayout,
                                CheckBox markerView, View view) {
    description = commentView.getText() == null ? "" : commentView.getText().toString();
    if (description.isEmpty()) {
      inputLayout.setError(getString(StringRes.upload_description_required));
      return;
    }
    // Ticking the checkbox uploads the video with category 3 and the feedback text as its
    // description. Otherwise the text is only sent as feedback, and the dialog stays open.
    if(markerView.isChecked()) {
      category = 3;
      showStep(5);
    } else {
      NavigationHelper.sendFeedback(getContext(), description);
    }
  }

  @Override
  public void onLoginFinished(boolean signedIn) {
    Logger.log("UploadFragment", "onLogin: " + signedIn);
    if (signedIn) {
      updateStep();
    } else {
      Toast.makeText(getContext(), "Login failed", Toast.LENGTH_SHORT).show();
      dismiss();
    }
  }

  @Override
  public void onTokenExpired2() {
    // An expired session token starts the one-tap sign-in again; the step is re-evaluated through
    // onLoginFinished.
    accountManager.startOneTapSignIn();
  }

  public interface UploadHost {
    /**
     * statusUploading is 0 for enqueued, 1 for succeeded and 2 for failed; workId identifies the
     * WorkManager request.
     */
    void onUploadStatus(int statusUploading, UUID workId);
    void requestAuth(boolean force, String origin);
    void onDoneRequested();
  }
}
