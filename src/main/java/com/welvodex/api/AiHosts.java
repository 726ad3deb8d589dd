package com.welvodex.api;

import android.content.Context;

import com.brivovia.videocollage.R;

/**
 * Addresses of the AI servers and their file hosts, read once from the settings
 * (res/values/strings_ai.xml) by AppInitializer. Each ends with '/'.
 */
public abstract class AiHosts {
    public static String imageApiUrl;
    public static String clipApiUrl;
    public static String mediaUrl;
    public static String resultsUrl;
    public static String filesUrl;

    public static void init(Context context) {
        imageApiUrl = context.getString(R.string.ai_image_api_url);
        clipApiUrl = context.getString(R.string.ai_clip_api_url);
        mediaUrl = context.getString(R.string.ai_media_url);
        resultsUrl = context.getString(R.string.ai_results_url);
        filesUrl = context.getString(R.string.ai_files_url);
    }
}
