/*
 * Declares the community server's calls for Retrofit, which ApiClient.init turns into the one
 * shared implementation; every request it sends passes through AuthInterceptor for the device and
 * Bearer headers, and Gson maps the JSON bodies to and from the model classes. Each method only
 * builds a Call, and nothing is sent until execute or enqueue runs. An upload first asks signedUrl
 * for a uuid and its URLs, then saves the post under that uuid with savePost.
 */
package com.aldalio.community.network;

import com.aldalio.community.network.model.AdminRequest;
import com.aldalio.community.network.model.PostDetailsResponse;
import com.aldalio.community.network.model.Profile;
import com.aldalio.community.network.model.login.LoginRequest;
import com.aldalio.community.network.model.login.LoginResponse;
import com.aldalio.community.network.model.post.PostRequest;
import com.aldalio.community.network.model.post.PostsResponse;
import com.aldalio.community.network.model.signedurl.SignedUrlRequest;
import com.aldalio.community.network.model.signedurl.SignedUrlResponse;

import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * The community server's calls, relative to {server_url}/api/.
 */
public interface ApiService {

    /**
     * feedType "" or "myposts" or "template"; sort "latest" or "popularity"; a null cursor asks for
     * the first page.
     */
    @GET("posts")
    Call<PostsResponse> getPosts(@Query("feed_type") String feedType, @Query("sort") String sort,
                                 @Query("limit") int limit, @Query("cursor") String cursor);

    /**
     * type is "like", "save", "view", "share" or "download".
     */
    @POST("interact")
    Call<Void> interact(@Query("post_id") String postId, @Query("type") String type);

    /**
     * Sends the same post_id and type query pair as interact, but as a DELETE.
     */
    @DELETE("interact")
    Call<Void> uninteract(@Query("post_id") String postId, @Query("type") String type);

    /**
     * The postId fills the {id} segment, so "abc" goes to post/abc.
     */
    @DELETE("post/{id}")
    Call<Void> deletePost(@Path("id") String postId);

    /**
     * Same path as deletePost but a GET, answered with the post plus its interaction lists.
     */
    @GET("post/{id}")
    Call<PostDetailsResponse> getPostDetails(@Path("id") String postId);

    /**
     * Gson writes the list as one JSON array, so several moderation orders travel in one request.
     */
    @POST("admin")
    Call<Void> admin(@Body List<AdminRequest> requests);

    @POST("login")
    Call<LoginResponse> login(@Body LoginRequest request);

    @PUT("profile")
    Call<Void> saveProfile(@Body Profile profile);

    /**
     * Gson leaves null fields out by default, so a null remoteId sends an empty object.
     */
    @POST("signed-url")
    Call<SignedUrlResponse> signedUrl(@Body SignedUrlRequest request);

    @POST("post")
    Call<Void> savePost(@Body PostRequest request);

    /**
     * Body {token, premium}.
     */
    @POST("fcm-token")
    Call<Void> sendFcmToken(@Body Map<String, Object> body);
}
