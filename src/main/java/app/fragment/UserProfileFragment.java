/*
 * Shows a user's name, avatar and four social-profile links in a dialog. In its own mode it can
 * edit the links or log off; in view mode these controls are hidden. Arguments carry the Profile
 * and the view-mode flag. bindViews fills the views, and setupListeners wires each link field, the
 * edit switch and the buttons. The edit switch calls setEditMode, which decides which buttons are
 * visible. Saving writes the field texts back into the same Profile object and passes it to the
 * LoginManager.
 */
package app.fragment;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.Target;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.switchmaterial.SwitchMaterial;
import com.google.android.material.textfield.TextInputLayout;
import com.aldalio.community.network.model.Profile;

import app.login.LoginManager;

import logging.Logger;

import res.IdResources;
import res.LayoutResources;
import res.StringRes;

public class UserProfileFragment extends DialogFragment {

  private MaterialButton logOffButton, cancelButton, saveButton;
  private ImageView avatarView;
  private EditText xProfileField, instagramField, linkedinField, tiktokField;
  private TextView nameView, logoffNoticeView;
  private SwitchMaterial editSwitch;
  private String avatarBaseUrl;
  private Profile profile;
  private LoginManager accountManager;
  /**
   * True between the first and second log-off click. setEditMode and onEditCancel reset it.
   */
  private boolean logoffPending = false;
  private boolean viewMode;

  public static UserProfileFragment newInstance(Profile profile, boolean isViewMode) {
    UserProfileFragment fragment = new UserProfileFragment();
    Bundle args = new Bundle();
    args.putSerializable("profile", profile);
    args.putBoolean("isViewMode", isViewMode);
    fragment.setArguments(args);
    return fragment;
  }

  @Override
  public void onAttach(@NonNull Context context) {
    super.onAttach(context);
    // The host activity must implement LoginManager.LoginManagerProvider; otherwise this cast
    // throws ClassCastException.
    accountManager = ((LoginManager.LoginManagerProvider) context).getLoginManager();
  }

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    avatarBaseUrl = getString(StringRes.server_url);
    profile = (Profile) getArguments().getSerializable("profile");
    viewMode = getArguments().getBoolean("isViewMode");
  }

  @Nullable
  @Override
  public View onCreateView(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

    View rootView = inflater.inflate(LayoutResources.fragment_user_profile, container, false);

    bindViews(rootView);
    setupListeners();

    return rootView;
  }

  private void bindViews(View view) {
    avatarView = view.findViewById(IdResources.profile_avatar_image);
    nameView = view.findViewById(IdResources.profile_name_text);
    logoffNoticeView = view.findViewById(IdResources.profile_logoff_notice_text);
    editSwitch = view.findViewById(IdResources.profile_edit_switch);

    xProfileField = view.findViewById(IdResources.profile_x_input);
    instagramField = view.findViewById(IdResources.profile_instagram_input);
    linkedinField = view.findViewById(IdResources.profile_linkedin_input);
    tiktokField = view.findViewById(IdResources.profile_tiktok_input);

    saveButton = view.findViewById(IdResources.profile_save_button);
    logOffButton = view.findViewById(IdResources.profile_logoff_button);
    cancelButton = view.findViewById(IdResources.profile_cancel_button);

    // The cancel button only appears while a log-off confirmation is pending.
    cancelButton.setVisibility(View.GONE);

    String avatar = profile.getAvatar();
    if (avatar != null && !avatar.isEmpty()) {
      avatarView.setVisibility(View.VISIBLE);
      // The avatar URL is the server URL plus "/avatars/" plus the profile's avatar name. Glide
      // loads it at its original size.
      String url = avatarBaseUrl + "/avatars/" + profile.getAvatar();
      Glide.with(avatarView.getContext())
          .load(url)
          .override(Target.SIZE_ORIGINAL)
          .into(avatarView);
    } else {
      avatarView.setVisibility(View.GONE);
    }
    nameView.setText(profile.getName());

    // View mode hides the edit switch and the log-off button, so editing and logging off cannot be
    // reached.
    if(viewMode) {
      editSwitch.setVisibility(View.GONE);
      logOffButton.setVisibility(View.GONE);
    }

  }

  /**
   * url is the value captured when setupLinkField ran, not the text currently in the field.
   */
  private void onUrlClicked(String url, EditText editText, View v) {
    Logger.log("UserProfileFragment", "editText clicked"
            + " url: " + url);
    // Links open only while the field is not being edited
    if (!editText.isEnabled()) {
      if (url != null && !url.isEmpty()) {
        try {
          Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
          startActivity(intent);
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    }
  }

  private void onEditToggled(CompoundButton buttonView, boolean isChecked) {
    setEditMode(isChecked);
  }

  private void onEditCancel(View view) {
    // Backs out of the pending log-off confirmation and restores the button label.
    logoffPending = false;
    logoffNoticeView.setVisibility(View.INVISIBLE);
    logOffButton.setText(StringRes.log_off);
    cancelButton.setVisibility(View.GONE);
  }

  // First click asks for confirmation, second click logs off
  private void onLogoffClick(View view) {
    Logger.log("UserProfileFragment", "call logoff :" + logoffPending);
    if (logoffPending) {
      accountManager.logout();
      dismiss();
    } else {
      logoffPending = true;
      logoffNoticeView.setVisibility(View.VISIBLE);
      logOffButton.setText(StringRes.confirm_log_off);
      cancelButton.setVisibility(View.VISIBLE);
    }
  }

  private void onSaveClick(View view) {

    // All four texts are copied as typed, whatever error the URL watchers show. The profile passed
    // in through the arguments is changed in place.
    profile.setxProfile(xProfileField.getText().toString());
    profile.setInstagramProfile(instagramField.getText().toString());
    profile.setLinkedinProfile(linkedinField.getText().toString());
    profile.setTiktokProfile(tiktokField.getText().toString());

    accountManager.updateProfile(profile);
    dismiss();
  }

  private void setupLinkField(EditText editText, String linkUrl) {

    // The stored link is set before the watcher is attached, so the initial text is not validated.
    if (linkUrl != null && !linkUrl.isEmpty()) {
      editText.setText(linkUrl);
    }
    // Assumes the field's grandparent is its TextInputLayout, since TextInputLayout wraps the
    // field in an inner frame; any other nesting makes this cast fail.
    TextInputLayout inputLayout = ((TextInputLayout) editText.getParent().getParent());
    inputLayout.setEndIconOnClickListener((v) -> onUrlClicked(linkUrl, editText, v));
    editText.addTextChangedListener(new TextWatcher() {

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {}

      @Override
      public void afterTextChanged(Editable s) {
        // Validates against Patterns.WEB_URL on every change; an empty field does not match, so
        // clearing a link also shows the error.
        if (!android.util.Patterns.WEB_URL.matcher(s.toString()).matches()) {
          inputLayout.setError("Invalid URL");
        } else {
          inputLayout.setError(null);
        }
      }
    });
  }

  private void setupListeners() {
    setupLinkField(xProfileField, profile.getXProfile());
    setupLinkField(instagramField, profile.getInstagramProfile());
    setupLinkField(linkedinField, profile.getLinkedinProfile());
    setupLinkField(tiktokField, profile.getTiktokProfile());

    editSwitch.setOnCheckedChangeListener((buttonView, isChecked) ->
            onEditToggled(buttonView, isChecked));
    cancelButton.setOnClickListener(this::onEditCancel);
    logOffButton.setOnClickListener(this::onLogoffClick);
    saveButton.setOnClickListener(this::onSaveClick);
  }

  /**
   * Enables or disables the four link fields. It hides every button, cancels any pending log-off
   * confirmation, then shows only Save when editing or only Log off when not.
   */
  private void setEditMode(boolean editable) {
    xProfileField.setEnabled(editable);
    instagramField.setEnabled(editable);
    linkedinField.setEnabled(editable);
    tiktokField.setEnabled(editable);
    saveButton.setVisibility(View.GONE);
    cancelButton.setVisibility(View.GONE);
    logOffButton.setVisibility(View.GONE);
    logoffPending = false;
    logoffNoticeView.setVisibility(View.INVISIBLE);
    logOffButton.setText(StringRes.log_off);
    if (editable) {
      saveButton.setVisibility(View.VISIBLE);
    } else {
      logOffButton.setVisibility(View.VISIBLE);
    }
  }
}
