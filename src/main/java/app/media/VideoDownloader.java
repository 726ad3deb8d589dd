package app.media;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;

import com.aldalio.community.network.model.Post;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.function.Consumer;

import app.media2.MediaStoreUtils;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Fetches post videos into the media store, and keeps this device's own lists of posts: drafts
 * downloaded (type 1), likes (type 2) and saves (type 3), in the "community_posts" preferences.
 */
public class VideoDownloader {
    public static final int TYPE_DRAFT = 1;
    public static final int TYPE_LIKE = 2;
    public static final int TYPE_SAVE = 3;

    private final Context context;
    private final ExecutorService executor;
    private final SharedPreferences prefs;
    private final OkHttpClient client = new OkHttpClient();
    private final Gson gson = new Gson();

    public VideoDownloader(Context context, ExecutorService executor) {
        this.context = context.getApplicationContext();
        this.executor = executor;
        this.prefs = this.context.getSharedPreferences("community_posts", Context.MODE_PRIVATE);
    }

    /**
     * Runs on the executor; the callbacks come on that thread. A video already in the media store
     * under the post id is not fetched again.
     */
    public void downloadVideo(String url, String id, Consumer<Uri> onDone, Consumer<Exception> onError) {
        executor.execute(() -> {
            try {
                Uri uri = MediaStoreUtils.findVideoUri(id);
                if (uri == null) {
                    uri = MediaStoreUtils.createVideoUri(id);
                    if (uri == null) throw new IOException("Cannot create " + id);
                    try (Response response = client.newCall(new Request.Builder().url(url).build()).execute()) {
                        if (!response.isSuccessful()) throw new IOException("Failed to download " + url + ": " + response.code());
                        try (InputStream in = response.body().byteStream();
                             OutputStream out = context.getContentResolver().openOutputStream(uri)) {
                            byte[] buffer = new byte[4096];
                            int len;
                            while ((len = in.read(buffer)) != -1) {
                                out.write(buffer, 0, len);
                            }
                        }
                    }
                    MediaStoreUtils.updateMediaPending(uri, false);
                }
                onDone.accept(uri);
            } catch (Exception e) {
                onError.accept(e);
            }
        });
    }

    /**
     * Adds the post to the list of type when on is true, removes it otherwise.
     */
    public synchronized void updateInteraction(Post post, int type, boolean on) {
        List<Post> posts = getPosts(type);
        posts.remove(post);
        if (on) posts.add(0, post);
        prefs.edit().putString("type_" + type, gson.toJson(posts)).apply();
    }

    public List<Post> getDraftPosts() {
        return getPosts(TYPE_DRAFT);
    }

    public List<Post> getFavoritePosts() {
        return getPosts(TYPE_SAVE);
    }

    /**
     * A saved post counts as downloaded: it is kept on this device's list.
     */
    public boolean isDownloaded(String id) {
        return contains(TYPE_SAVE, id);
    }

    public boolean isLiked(String id) {
        return contains(TYPE_LIKE, id);
    }

    private boolean contains(int type, String id) {
        for (Post post : getPosts(type)) {
            if (id != null && id.equals(post.getId())) return true;
        }
        return false;
    }

    private synchronized List<Post> getPosts(int type) {
        String json = prefs.getString("type_" + type, null);
        if (json == null) return new ArrayList<>();
        List<Post> posts = gson.fromJson(json, new TypeToken<List<Post>>() {}.getType());
        return posts != null ? posts : new ArrayList<>();
    }
}
