/*
 * Keeps one lazily made client tied to the application context; fetchDesigns sends a blocking GET
 * to the configured URL and parses the body with Gson into DesignsResponse.
 */
package com.aldalio.designs.api;

import android.content.Context;

import com.google.gson.Gson;
import com.aldalio.designs.api.dto.DesignsResponse;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import com.brivovia.videocollage.R;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Reads the designs catalog from the designs API (string designs_api_url). Blocking: call it off
 * the main thread.
 */
public class DesignsApiClient {

    private static DesignsApiClient instance;

    private final String url;
    private final OkHttpClient client;
    private final Gson gson = new Gson();

    private DesignsApiClient(Context context) {
        url = context.getString(R.string.designs_api_url);
        client = new OkHttpClient.Builder()
                .connectTimeout(20, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .build();
    }

    /**
     * Synchronized so two threads can't create two instances; only the first caller's context is
     * used, and later contexts are ignored.
     */
    public static synchronized DesignsApiClient getInstance(Context context) {
        if (instance == null) {
            instance = new DesignsApiClient(context.getApplicationContext());
        }
        return instance;
    }

    public DesignsResponse fetchDesigns() throws IOException {
        Request request = new Request.Builder().url(url).get().build();
        // try-with-resources closes the response and frees its connection, also when an exception
        // leaves the block.
        try (Response response = client.newCall(request).execute()) {
            // A status outside 2xx throws with the code, so a 404 reads "Designs request failed:
            // 404".
            if (!response.isSuccessful() || response.body() == null) {
                throw new IOException("Designs request failed: " + response.code());
            }
            // Malformed JSON makes Gson throw its unchecked JsonSyntaxException rather than an
            // IOException, so callers catching only IOException miss it.
            return gson.fromJson(response.body().string(), DesignsResponse.class);
        }
    }
}
