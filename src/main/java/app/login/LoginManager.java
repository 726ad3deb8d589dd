/*
 * Signs the user in through Google Identity One Tap and the app's backend. startOneTapSignIn
 * begins a sign-in request and launches the One Tap UI for an activity result. The returned intent
 * must then be passed to handleSignInResult, which sends the Google ID token to ApiService.login
 * and stores the returned tokens and profile fields in UserSessionStore. The logged-in state is
 * just a non-null stored access token, and logout clears both tokens. updateProfile posts profile
 * edits and copies the social fields locally on success. One optional LoginListener hears the
 * outcomes.
 */
package app.login;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentSender;
import android.view.Gravity;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import com.google.android.gms.auth.api.identity.BeginSignInRequest;
import com.google.android.gms.auth.api.identity.BeginSignInResult;
import com.google.android.gms.auth.api.identity.Identity;
import com.google.android.gms.auth.api.identity.SignInClient;
import com.google.android.gms.auth.api.identity.SignInCredential;
import com.aldalio.community.network.ApiClient;
import com.aldalio.community.network.ApiService;
import com.aldalio.community.network.model.Profile;
import com.aldalio.community.network.model.login.LoginRequest;
import com.aldalio.community.network.model.login.LoginResponse;

import logging.Logger;

import res.StringRes;

import signin.standin.OneTapStandIn;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LoginManager {
    private final UserSessionStore sessionStore;
    private final ApiService apiService;
    private final SignInClient signInClient;
    private final BeginSignInRequest signInRequest;
    private final Activity activity;
    private LoginListener loginListener;

    public LoginManager(@NonNull Activity activity) {
        // The server client ID makes Google issue the ID token for the backend, which then checks
        // it in login.
        String sev = activity.getString(StringRes.webClientId);
        this.activity = activity;
        // Returns null unless UserSessionStore.getInstance(context) ran earlier, so that must
        // happen before this constructor.
        sessionStore = UserSessionStore.getExistingInstance();
        apiService = ApiClient.getApiService();
        signInClient = Identity.getSignInClient(activity);
        // Filtering by authorized accounts is off, so every account on the device is offered, not
        // only ones that signed in before.
        signInRequest = BeginSignInRequest.builder()
                .setGoogleIdTokenRequestOptions(BeginSignInRequest.GoogleIdTokenRequestOptions.builder()
                        .setSupported(true)
                        .setServerClientId(sev)
                        .setFilterByAuthorizedAccounts(false)
                        .build())
                .build();
    }

    private void launchOneTapUi(@NonNull BeginSignInResult result) {
        try {
            IntentSender intentSender = result.getPendingIntent().getIntentSender();
            // The result returns to the activity's result callback with request code 1231, and
            // that code must lead it to handleSignInResult.
            ActivityCompat.startIntentSenderForResult(activity, intentSender, 1231, null, 0, 0, 0, null);

        } catch (IntentSender.SendIntentException e) {
            Logger.error("LoginManager", "Couldn't start One Tap UI: " + e.getLocalizedMessage());
        }
    }

    /**
     * Unset fields come back as empty strings from the store, never null.
     */
    public Profile buildProfile() {
        String id = sessionStore.getId();
        String name = sessionStore.getName();
        String avatar = sessionStore.getAvatar();
        String xProfile = sessionStore.getXProfile();
        String instagramProfile = sessionStore.getInstagramProfile();
        String linkedinProfile = sessionStore.getLinkedinProfile();
        String tiktokProfile = sessionStore.getTiktokProfile();

        return new Profile(name, avatar, id, xProfile, instagramProfile, linkedinProfile, tiktokProfile);
    }

    public void handleSignInResult(Intent intent) {
        try {
            // Throws when the intent carries no credential. The catch below only logs that case,
            // and the listener is not told.
            SignInCredential signInCredential = signInClient.getSignInCredentialFromIntent(intent);
            String idToken = signInCredential.getGoogleIdToken();
            Logger.debug("LoginManager", "idToken received");
            LoginRequest requestData = new LoginRequest(idToken);

            apiService.login(requestData).enqueue(new Callback<LoginResponse>() {
                @Override
                public void onResponse(@NonNull Call<LoginResponse> call, @NonNull Response<LoginResponse> response) {
                    // An HTTP error response is only logged, and the listener is not called. On
                    // success every field is stored before the toast and the true callback.
                    if (response.isSuccessful()) {
                        LoginResponse dataResponse = response.body();
                        Logger.debug("LoginManager", "id:" + dataResponse.getId());
                        Logger.debug("LoginManager", "name:" + dataResponse.getName() + " profileX:" + dataResponse.getxProfile() + " profileInstagram:" + dataResponse.getInstagramProfile() + " profileLinkedin:" + dataResponse.getLinkedinProfile() + " profileTiktok:" + dataResponse.getTiktokProfile());

                        sessionStore.setAccessToken(dataResponse.getAccessToken());
                        sessionStore.setRefreshToken(dataResponse.getRefreshToken());
                        sessionStore.setName(dataResponse.getName());
                        sessionStore.setId(dataResponse.getId());
                        sessionStore.setAvatar(dataResponse.getAvatar());
                        sessionStore.setXProfile(dataResponse.getxProfile());
                        sessionStore.setInstagramProfile(dataResponse.getInstagramProfile());
                        sessionStore.setLinkedinProfile(dataResponse.getLinkedinProfile());
                        sessionStore.setTiktokProfile(dataResponse.getTiktokProfile());

                        Toast toast = Toast.makeText(activity, StringRes.loginSuccess, Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();

                        if (loginListener != null) {
                            loginListener.onLoginFinished(true);
                        }
                    } else {
                        Logger.error("LoginManager", "Couldn't get token from server: " + response.errorBody());
                    }
                }

                @Override
                public void onFailure(@NonNull Call<LoginResponse> call, @NonNull Throwable t) {
                    Logger.error("LoginManager", "Couldn't get token from server: " + t.getLocalizedMessage());
                    // Only a network or transport failure reports false to the listener.
                    if (loginListener != null) {
                        loginListener.onLoginFinished(false);
                    }
                }
            });

        } catch (Exception e) {
            Logger.error("LoginManager", "Couldn't get credential from result: " + e.getLocalizedMessage());
        }
    }

    public boolean isLoggedIn() {
        // Only the access token is checked; the refresh token and profile fields play no part.
        return sessionStore.getAccessToken() != null;
    }

    public void setLoginListener(LoginListener loginListener) {
        this.loginListener = loginListener;
    }

    public void startOneTapSignIn() {
        // Where the One Tap SDK cannot run (no Google Play services), its stand-in returns the
        // local account's sign-in result, which goes through the same path as One Tap's.
        if (OneTapStandIn.isNeeded(activity)) {
            handleSignInResult(OneTapStandIn.signInResult(activity));
            return;
        }
        // A failed beginSignIn, such as no usable account, is only logged; the listener hears
        // nothing.
        signInClient.beginSignIn(signInRequest)
                .addOnSuccessListener(activity, this::launchOneTapUi)
                .addOnFailureListener(activity, e -> {
                    Logger.debug("LoginManager", e.getLocalizedMessage());
                    e.printStackTrace();
                });
    }

    public void logout() {
        // Only the tokens are removed; name, id, avatar and the social profile fields stay stored.
        sessionStore.setAccessToken(null);
        sessionStore.setRefreshToken(null);
        if (loginListener != null) {
            loginListener.onLoginFinished(false);
        }
    }

    public void updateProfile(Profile profile) {
        // On success only the four social profile fields are copied into the store. Name and
        // avatar are left as they are.
        apiService.saveProfile(profile).enqueue(new Callback() {
            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) {
                if (response.isSuccessful()) {
                    Logger.debug("LoginManager", "Profile updated");
                    sessionStore.setInstagramProfile(profile.getInstagramProfile());
                    sessionStore.setLinkedinProfile(profile.getLinkedinProfile());
                    sessionStore.setTiktokProfile(profile.getTiktokProfile());
                    sessionStore.setXProfile(profile.getXProfile());

                    Toast.makeText(activity, StringRes.profileUpdated, Toast.LENGTH_SHORT).show();
                } else {
                    Logger.error("LoginManager", "Error to update profile: " + response.message());
                }
            }

            @Override
            public void onFailure(@NonNull Call call, @NonNull Throwable t) {
                t.printStackTrace();
                // A failed request shows a toast and leaves the stored profile unchanged.
                Toast.makeText(activity, "Couldn't update profile", Toast.LENGTH_SHORT).show();
                Logger.error("LoginManager", "Couldn't update profile: " + t.getLocalizedMessage());
            }
        });
    }

    public interface LoginListener {
        void onLoginFinished(boolean isSuccess);
    }

    public interface LoginManagerProvider {
        LoginManager getLoginManager();
    }
}
