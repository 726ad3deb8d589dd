/*
 * Builds one shared OkHttp client with a logging interceptor and an AuthInterceptor, and exposes
 * it through two Retrofit views of the same WelvodexService interface, one per base URL, picked by
 * whether the task type is 0. Each call method runs its request synchronously on the calling
 * thread and returns the parsed body on a 2xx response that has one; otherwise it throws
 * IOException carrying the status code and message. Uploads bypass Retrofit: they PUT a file
 * straight to a given URL with a separate OkHttpClient and report percentage progress through
 * ProgressRequestBody.
 */
package com.welvodex.api;

import android.content.Context;
import android.os.Build;

import com.welvodex.api.dto.GetMyTasksModels;
import com.welvodex.api.dto.GetStylesModels;
import com.welvodex.api.dto.GetTemplatesModels;
import com.welvodex.api.dto.TaskCreateModels;
import com.welvodex.api.dto.TaskStatusModels;
import com.welvodex.api.dto.UploadUrlModels;
import com.google.gson.Gson;
import com.aldalio.community.network.AuthInterceptor;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import app.media2.PackageUtils;

import java.io.File;
import java.io.IOException;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import app.welvodex.GsonUtils;

import app.base.Prefs;
import app.login.UserSessionStore;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

import okhttp3.logging.HttpLoggingInterceptor;

public class ApiClient2 {
    /**
     * Created on the first getInstance call and kept for the life of the process; no method clears
     * it.
     */
    private static ApiClient2 instance;
    /**
     * Both services share one OkHttpClient and one Gson and differ only in base URL.
     */
    private final WelvodexService imageService;
    private final WelvodexService videoService;

    /**
     * Device model, OS release, locale language and country, the stored device token (empty string
     * when none) and the app version are read once here, so later changes to any of them are not
     * seen by AuthInterceptor while this instance lives.
     */
    private ApiClient2(Context context) {
        HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor();
        interceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
        String deviceName = Build.MODEL;
        String osVersion = Build.VERSION.RELEASE;
        String languageCode = Locale.getDefault().getLanguage();
        String regionCode = Locale.getDefault().getCountry();
        String deviceToken = Prefs.peekInstance().getString("PREF_DEVICE_TOKEN", "");
        String versionName = PackageUtils.getPackageInfo(context).versionName;
        // Application interceptors run in the order added, so the logging interceptor sees each
        // request before AuthInterceptor handles it; read and connect timeouts are both 180
        // seconds.
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(interceptor)
                .addInterceptor(new AuthInterceptor(UserSessionStore.getInstance(context), deviceName, osVersion, versionName, languageCode, regionCode, deviceToken))
                .readTimeout(180L, TimeUnit.SECONDS)
                .connectTimeout(180L, TimeUnit.SECONDS)
                .build();
        // One Gson instance backs the converters of both Retrofit services.
        Gson gson = GsonUtils.createGson();
        // Retrofit requires the base URL to end with '/'. The relative paths in WelvodexService
        // resolve against it.
        imageService = new Retrofit.Builder()
                .baseUrl(AiHosts.imageApiUrl)
                .client(client)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build()
                .create(WelvodexService.class);
        videoService = new Retrofit.Builder()
                .baseUrl(AiHosts.clipApiUrl)
                .client(client)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build()
                .create(WelvodexService.class);
    }

    // 0 selects the image service, any other value the video service
    private WelvodexService getService(int taskType) {
        return (taskType == 0) ? imageService : videoService;
    }

    /**
     * Only the application context is passed on, and only on the first call; later calls ignore
     * their context argument and return the existing instance.
     */
    public static ApiClient2 getInstance(Context context) {
        if (instance == null) {
            instance = new ApiClient2(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * execute() blocks the calling thread. A non-2xx status or an empty body becomes an
     * IOException such as "Failed to create task: 500 Internal Server Error", and network failures
     * from execute() also propagate as IOException.
     */
    public TaskCreateModels.TaskCreateResponse createTask(String prompt, int taskType, String fileKey, String category) throws IOException {
        Response<TaskCreateModels.TaskCreateResponse> response = getService(taskType).submitTask(new TaskCreateModels.TaskCreateRequest(prompt, fileKey, category)).execute();
        if (response.isSuccessful() && response.body() != null) {
            return response.body();
        }
        throw new IOException("Failed to create task: " + response.code() + " " + response.message());
    }

    public GetMyTasksModels.MyTasksResponse getMyTasks(int taskType) throws IOException {
        Response<GetMyTasksModels.MyTasksResponse> response = getService(taskType).fetchMyTasks().execute();
        if (response.isSuccessful() && response.body() != null) {
            return response.body();
        }
        throw new IOException("Failed to get my tasks: " + response.code() + " " + response.message());
    }

    /**
     * Always goes to the image host, whatever task type the caller is working with.
     */
    public GetStylesModels.StylesResponse getStyles() throws IOException {
        Response<GetStylesModels.StylesResponse> response = imageService.fetchStyles().execute();
        if (response.isSuccessful() && response.body() != null) {
            return response.body();
        }
        throw new IOException("Failed to get styles: " + response.code() + " " + response.message());
    }

    /**
     * taskId travels as the task_id query parameter, e.g. task/status?task_id=abc123, on the host
     * chosen by taskType.
     */
    public TaskStatusModels.TaskStatusResponse getTaskStatus(String taskId, int taskType) throws IOException {
        Response<TaskStatusModels.TaskStatusResponse> response = getService(taskType).fetchTaskStatus(taskId).execute();
        if (response.isSuccessful() && response.body() != null) {
            return response.body();
        }
        throw new IOException("Failed to get task status: " + response.code() + " " + response.message());
    }

    /**
     * Always goes to the video host.
     */
    public GetTemplatesModels.TemplatesResponse getTemplates() throws IOException {
        Response<GetTemplatesModels.TemplatesResponse> response = videoService.fetchTemplates().execute();
        if (response.isSuccessful() && response.body() != null) {
            return response.body();
        }
        throw new IOException("Failed to get templates: " + response.code() + " " + response.message());
    }

    public UploadUrlModels.UploadUrlResponse getUploadUrl(String fileType, String filename, int taskType) throws IOException {
        Response<UploadUrlModels.UploadUrlResponse> response = getService(taskType).requestUploadUrl(new UploadUrlModels.UploadUrlRequest(fileType, filename)).execute();
        if (response.isSuccessful() && response.body() != null) {
            return response.body();
        }
        throw new IOException("Failed to get upload URL: " + response.code() + " " + response.message());
    }

    /**
     * Sends a PUT through a new default OkHttpClient, so neither the logging interceptor,
     * AuthInterceptor nor the 180-second timeouts apply. A non-2xx status returns false instead of
     * throwing, while connection failures still throw IOException; try-with-resources closes the
     * response.
     */
    public boolean uploadFile(String uploadUrl, File file, String contentType, UploadProgressListener progressListener) throws IOException {
        RequestBody progressRequestBody = new ProgressRequestBody(file, contentType, progressListener);
        Request request = new Request.Builder()
                .url(uploadUrl)
                .put(progressRequestBody)
                .build();
        OkHttpClient client = new OkHttpClient();
        try (okhttp3.Response response = client.newCall(request).execute()) {
            return response.isSuccessful();
        }
    }

    /**
     * Receives a whole-number percentage from ProgressRequestBody after each chunk is written.
     */
    public interface UploadProgressListener {
        void onProgress(int progress);
    }

    /**
     * One interface serves both hosts, so each Retrofit service exposes every endpoint; which host
     * an endpoint reaches depends only on the service the calling method picks.
     */
    private interface WelvodexService {
        @POST("upload/url")
        Call<UploadUrlModels.UploadUrlResponse> requestUploadUrl(@Body UploadUrlModels.UploadUrlRequest request);

        @GET("templates")
        Call<GetTemplatesModels.TemplatesResponse> fetchTemplates();

        @GET("task/my")
        Call<GetMyTasksModels.MyTasksResponse> fetchMyTasks();

        @POST("task/create")
        Call<TaskCreateModels.TaskCreateResponse> submitTask(@Body TaskCreateModels.TaskCreateRequest request);

        @GET("task/status")
        Call<TaskStatusModels.TaskStatusResponse> fetchTaskStatus(@Query("task_id") String taskId);

        @GET("styles")
        Call<GetStylesModels.StylesResponse> fetchStyles();
    }
}
