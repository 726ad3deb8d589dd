package com.aldalio.community.network;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import java.io.IOException;

import app.login.UserSessionStore;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Sends the session's access token and the device headers with every request. A 401 on a request
 * that carried a token ends the session (there is no refresh call), so the user signs in again.
 */
public class AuthInterceptor implements Interceptor {
    private final UserSessionStore sessionStore;
    private final String device;
    private final String os;
    private final String appVersion;
    private final String language;
    private final String region;
    private final String deviceToken;

    public AuthInterceptor(UserSessionStore sessionStore, String device, String os, String appVersion,
                           String language, String region, String deviceToken) {
        this.sessionStore = sessionStore;
        this.device = device;
        this.os = os;
        this.appVersion = appVersion;
        this.language = language;
        this.region = region;
        this.deviceToken = deviceToken;
    }

    @NonNull
    @Override
    public Response intercept(@NonNull Chain chain) throws IOException {
        String token = sessionStore.getAccessToken();
        Request.Builder builder = chain.request().newBuilder()
                .header("X-Device", String.valueOf(device))
                .header("X-OS", String.valueOf(os))
                .header("X-App-Version", String.valueOf(appVersion))
                .header("X-Language", String.valueOf(language))
                .header("X-Region", String.valueOf(region))
                .header("X-Device-Token", String.valueOf(deviceToken));
        if (token != null) {
            builder.header("Authorization", "Bearer " + token);
        }
        Response response = chain.proceed(builder.build());
        if (response.code() == 401 && token != null) {
            // The expiry listeners are screens, so they hear it on the main thread.
            new Handler(Looper.getMainLooper()).post(sessionStore::clearTokens);
        }
        return response;
    }
}
