/*
 * Builds the app's single PromotionApi instance lazily with double-checked locking on the class
 * and a volatile field. The base URL comes from a string resource. Gson from GsonUtils handles
 * conversion, and an OkHttp interceptor logs full request and response bodies. The Context is only
 * read on the first call that finds the instance null.
 */
package app.network;

import android.content.Context;

import app.base.StringResources;
import app.welvodex.GsonUtils;

import com.google.gson.Gson;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public abstract class ApiClientFactory {

    private static volatile PromotionApi instance;

    public static PromotionApi getApi(Context context) {
        if (instance == null) {
            synchronized (ApiClientFactory.class) {
                if (instance == null) {
                    instance = createRetrofit(context.getString(StringResources.api_base_url)).create(PromotionApi.class);
                }
            }
        }
        return instance;
    }

    private static Retrofit createRetrofit(String baseUrl) {
        Gson gson = GsonUtils.createGson();
        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
        loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(loggingInterceptor)
                .build();

        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .client(client)
                .build();
    }
}
