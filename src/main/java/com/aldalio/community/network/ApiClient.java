package com.aldalio.community.network;

import android.content.Context;
import android.os.Build;

import androidx.core.content.ContextCompat;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import app.base.Prefs;
import app.login.UserSessionStore;
import app.media2.PackageUtils;

import logging.Logger;

import okhttp3.OkHttpClient;

import res.StringRes;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Holds the one ApiService of the community server. The server address is the server_url
 * setting; the calls live under its /api/ path.
 */
public class ApiClient {
    private static ApiService apiService;
    private static Context initContext;
    private static UserSessionStore initSessionStore;

    /**
     * Runs from the Application, and again from sendFcmToken so that the device-token header
     * carries the new token. Until then getApiService returns null.
     */
    public static void init(Context context, UserSessionStore sessionStore) {
        initContext = context.getApplicationContext();
        initSessionStore = sessionStore;
        String versionName = PackageUtils.getPackageInfo(context).versionName;
        String deviceToken = Prefs.peekInstance() != null ? Prefs.peekInstance().getString("PREF_DEVICE_TOKEN", "") : "";
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(new AuthInterceptor(sessionStore, Build.MODEL, Build.VERSION.RELEASE, versionName,
                        Locale.getDefault().getLanguage(), Locale.getDefault().getCountry(), deviceToken))
                .connectTimeout(60L, TimeUnit.SECONDS)
                .readTimeout(60L, TimeUnit.SECONDS)
                .build();
        // Dates such as an interaction's created_on come as "2024-05-01T10:20:30".
        Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd'T'HH:mm:ss").create();
        apiService = new Retrofit.Builder()
                .baseUrl(context.getString(StringRes.server_url) + "/api/")
                .client(client)
                // Callbacks run on the main thread, as the screens expect (and as Retrofit does on
                // a device).
                .callbackExecutor(ContextCompat.getMainExecutor(context))
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build()
                .create(ApiService.class);
    }

    public static ApiService getApiService() {
        return apiService;
    }

    /**
     * Keeps the push token for the device headers and sends it with the premium state.
     */
    public static void sendFcmToken(String token, Boolean premium) {
        if (Prefs.peekInstance() != null) Prefs.peekInstance().setString("PREF_DEVICE_TOKEN", token);
        if (initContext != null) init(initContext, initSessionStore);
        Map<String, Object> body = new HashMap<>();
        body.put("token", token);
        body.put("premium", premium);
        apiService.sendFcmToken(body).enqueue(new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                Logger.debug("ApiClient", "FCM token sent: " + response.isSuccessful());
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t) {
                Logger.error("ApiClient", "Couldn't send FCM token: " + t.getMessage());
            }
        });
    }
}
