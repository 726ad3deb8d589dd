/*
 * Keeps the signed-in user's tokens and profile fields in the default SharedPreferences, as one
 * instance for the whole process. getInstance(context) creates it once, and getExistingInstance
 * returns whatever exists, which is null before that. Token getters return null when unset, and
 * profile getters return an empty string. Each setter writes with an asynchronous apply.
 * clearTokens removes both tokens and then notifies the one registered expiry listener.
 */
package app.login;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;

import logging.Logger;

public class UserSessionStore {
    private static final String ACCESS_TOKEN_KEY = "ACCESS_TOKEN_KEY";
    private static final String REFRESH_TOKEN_KEY = "REFRESH_TOKEN_KEY";
    private static final String NAME_KEY = "NAME_KEY";
    private static final String ID_KEY = "ID_KEY";
    private static final String AVATAR_KEY = "AVATAR_KEY";
    private static final String PROFILE_X_KEY = "PROFILE_X_KEY";
    private static final String PROFILE_INSTAGRAM_KEY = "PROFILE_INSTAGRAM_KEY";
    private static final String PROFILE_LINKEDIN_KEY = "PROFILE_LINKEDIN_KEY";
    private static final String PROFILE_TIKTOK_KEY = "PROFILE_TIKTOK_KEY";
    /**
     * volatile, so the double-checked creation in getInstance never publishes a half-built
     * instance to another thread.
     */
    private static volatile UserSessionStore instance;
    private final SharedPreferences prefs;
    private TokenExpiryListener tokenExpiryListener;

    private UserSessionStore(Context context) {
        this.prefs = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static UserSessionStore getExistingInstance() {
        return instance;
    }

    public static UserSessionStore getInstance(Context context) {
        if (instance == null) {
            synchronized (UserSessionStore.class) {
                if (instance == null) {
                    // The application context is stored, so the singleton never keeps an activity
                    // alive.
                    instance = new UserSessionStore(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    /**
     * Both keys are removed in one edit, and the listener is called after the apply has been
     * queued.
     */
    public void clearTokens() {
        prefs.edit()
                .remove(ACCESS_TOKEN_KEY)
                .remove(REFRESH_TOKEN_KEY)
                .apply();
        Logger.debug("TokenManager", "Token expired, clearing tokens");
        if (tokenExpiryListener != null) {
            tokenExpiryListener.onTokenExpired2();
        }
    }

    public String getAccessToken() {
        // null means no token is stored; LoginManager.isLoggedIn relies on this.
        return prefs.getString(ACCESS_TOKEN_KEY, null);
    }

    public String getAvatar() {
        return prefs.getString(AVATAR_KEY, "");
    }

    public String getId() {
        return prefs.getString(ID_KEY, "");
    }

    public String getName() {
        return prefs.getString(NAME_KEY, "");
    }

    public String getInstagramProfile() {
        return prefs.getString(PROFILE_INSTAGRAM_KEY, "");
    }

    public String getLinkedinProfile() {
        return prefs.getString(PROFILE_LINKEDIN_KEY, "");
    }

    public String getTiktokProfile() {
        return prefs.getString(PROFILE_TIKTOK_KEY, "");
    }

    public String getXProfile() {
        return prefs.getString(PROFILE_X_KEY, "");
    }

    public String getRefreshToken() {
        return prefs.getString(REFRESH_TOKEN_KEY, null);
    }

    public void setAccessToken(String accessToken) {
        // Passing null removes the key under SharedPreferences rules, which is how logout signs
        // out.
        prefs.edit().putString(ACCESS_TOKEN_KEY, accessToken).apply();
    }

    public void setAvatar(String avatar) {
        prefs.edit().putString(AVATAR_KEY, avatar).apply();
    }

    public void setId(String id) {
        prefs.edit().putString(ID_KEY, id).apply();
    }

    public void setName(String name) {
        prefs.edit().putString(NAME_KEY, name).apply();
    }

    public void setInstagramProfile(String instagram) {
        prefs.edit().putString(PROFILE_INSTAGRAM_KEY, instagram).apply();
    }

    public void setLinkedinProfile(String linkedin) {
        prefs.edit().putString(PROFILE_LINKEDIN_KEY, linkedin).apply();
    }

    public void setTiktokProfile(String tiktok) {
        prefs.edit().putString(PROFILE_TIKTOK_KEY, tiktok).apply();
    }

    public void setXProfile(String x) {
        prefs.edit().putString(PROFILE_X_KEY, x).apply();
    }

    public void setRefreshToken(String refreshToken) {
        prefs.edit().putString(REFRESH_TOKEN_KEY, refreshToken).apply();
    }

    public void setTokenExpiryListener(TokenExpiryListener tokenExpiryListener) {
        // Only one listener is kept, and each call replaces the previous one.
        this.tokenExpiryListener = tokenExpiryListener;
    }

    public interface TokenExpiryListener {
        void onTokenExpired2();
    }
}
