/*
 * Stand-in of the community server (test side, on okhttp3 MockWebServer 4.12.0). The app reaches
 * it through the setting server_url (res/values/strings_community.xml, "http://localhost:8080"),
 * so start the MockWebServer on port 8080 of this machine: server.setDispatcher(new
 * CommunityServerDispatcher(root)); server.start(8080).
 *   /api/login            POST {id_token} -> the user and its access/refresh tokens. Accepts the
 *                         sign-in stand-in's tokens ("standin-id-token:<account>").
 *   /api/posts            GET ?feed_type=(""|myposts|template)&sort=(latest|popularity)&limit=&cursor=
 *                         -> {results, next_cursor}; the cursor is the offset of the next page.
 *   /api/interact         POST / DELETE ?post_id=&type=(like|save|view|share|download)
 *   /api/post/{id}        GET (post + likes, saves, downloads, shares) / DELETE (owner only)
 *   /api/admin            POST [{type: POST|USER, id, action}]
 *   /api/profile          PUT {xProfile, instagramProfile, linkedinProfile, tiktokProfile}
 *   /api/signed-url       POST {remote_id} -> {uuid, thumb_url, video_url, zip_url}; each URL takes
 *                         one raw PUT (/upload/{uuid}/{file}?sig=...) and stores root/{uuid}/{file}
 *   /api/post             POST {uuid, auth_token, status, description, video_*} -> saves the post;
 *                         auth_token must be the caller's access token
 *   /api/fcm-token        POST {token, premium}
 *   any other GET path    root/<path>: {id}/thumb.png, {id}/video.mp4, {id}/archive.zip,
 *                         avatars/{name}; /upload-terms is a short page.
 * Calls under /api/ other than login and posts need "Authorization: Bearer <access_token>".
 * State is kept in memory; files in root. Tests seed posts with addPost.
 */
package communityserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

/**
 * dispatch and the seeding methods are synchronized, so requests and test calls never touch the
 * LinkedHashMaps at the same time, and posts keep their insertion order. api looks up the caller
 * from the bearer token before routing, which lets the login and posts calls run without one.
 * Upload URLs carry an HMAC-SHA256 of their path, keyed with a random secret made for each
 * instance, so a URL from one instance is refused by another. upload checks that signature and
 * that the target file stays inside root. Saving a post needs the uuid's archive.zip already
 * stored, so the client must call signed-url, PUT the files, and only then POST the post. Posts
 * are listed newest first by a counter, or by like count when sorted by popularity, and the cursor
 * is the numeric offset of the next page.
 */
public class CommunityServerDispatcher extends Dispatcher {

    public static final String TOKEN_PREFIX = "standin-id-token:";

    public static class User {
        public String id, name, avatar = "", xProfile = "", instagramProfile = "", linkedinProfile = "",
                tiktokProfile = "", accessToken, refreshToken, fcmToken;
        public boolean blocked;
    }

    public static class Interaction {
        public String userId, type;
        public Date createdOn = new Date();
    }

    public static class Post {
        public String id, userId, description = "";
        public int status = 1, videoWidth, videoHeight, videoDuration;
        public long videoSize, createdOn;
        public boolean featured, template, hidden;
        public final List<Interaction> interactions = new ArrayList<>();

        public int count(String type) {
            int n = 0;
            for (Interaction i : interactions) if (i.type.equals(type)) n++;
            return n;
        }

        public boolean has(String userId, String type) {
            for (Interaction i : interactions) if (i.type.equals(type) && i.userId.equals(userId)) return true;
            return false;
        }
    }

    private final File root;
    private final byte[] secret = UUID.randomUUID().toString().getBytes(StandardCharsets.UTF_8);
    private final Gson gson = new Gson();
    private final Map<String, User> users = new LinkedHashMap<>();
    private final Map<String, Post> posts = new LinkedHashMap<>();
    private long clock = 0;

    public CommunityServerDispatcher(File root) {
        this.root = root;
    }

    /**
     * Standalone start: java communityserver.CommunityServerDispatcher [rootDir] [port], with
     * mockwebserver 4.12.0, okhttp, okio, gson and kotlin-stdlib on the class path.
     */
    public static void main(String[] args) throws Exception {
        File root = new File(args.length > 0 ? args[0] : "community-root");
        root.mkdirs();
        okhttp3.mockwebserver.MockWebServer server = new okhttp3.mockwebserver.MockWebServer();
        server.setDispatcher(new CommunityServerDispatcher(root));
        server.start(args.length > 1 ? Integer.parseInt(args[1]) : 8080);
        System.out.println("Community stand-in at " + server.url("/") + " serving " + root.getAbsolutePath());
        Thread.currentThread().join();
    }

    // ---- seeding and inspection for tests ----

    public synchronized User addUser(String id, String name) {
        User user = users.get(id);
        if (user == null) {
            user = new User();
            user.id = id;
            user.name = name;
            user.accessToken = "access-" + UUID.randomUUID();
            user.refreshToken = "refresh-" + UUID.randomUUID();
            users.put(id, user);
        }
        return user;
    }

    public synchronized Post addPost(String id, String userId, int status, int width, int height) {
        Post post = new Post();
        post.id = id;
        post.userId = userId;
        post.status = status;
        post.videoWidth = width;
        post.videoHeight = height;
        post.createdOn = ++clock;
        posts.put(id, post);
        return post;
    }

    public synchronized Post getPost(String id) {
        return posts.get(id);
    }

    public synchronized User getUser(String id) {
        return users.get(id);
    }

    public File getRoot() {
        return root;
    }

    // ---- dispatch ----

    @Override
    public synchronized MockResponse dispatch(RecordedRequest request) {
        try {
            HttpUrl url = request.getRequestUrl();
            String path = url.encodedPath();
            String method = request.getMethod();
            if (path.startsWith("/api/")) return api(request, url, path.substring(5), method);
            if (path.startsWith("/upload/") && "PUT".equals(method)) return upload(request, url, path);
            if (path.equals("/upload-terms")) {
                return new MockResponse().setHeader("Content-Type", "text/html")
                        .setBody("<html><body>Upload terms of the community stand-in.</body></html>");
            }
            if ("GET".equals(method) || "HEAD".equals(method)) return file(path, method);
            return new MockResponse().setResponseCode(405);
        } catch (Exception e) {
            return new MockResponse().setResponseCode(500).setBody(String.valueOf(e));
        }
    }

    private MockResponse api(RecordedRequest request, HttpUrl url, String call, String method) throws Exception {
        User user = caller(request);
        if (call.equals("login") && method.equals("POST")) return login(body(request));
        if (call.equals("posts") && method.equals("GET")) return listPosts(url, user);
        if (user == null) return new MockResponse().setResponseCode(401);
        if (call.equals("interact")) {
            Post post = posts.get(url.queryParameter("post_id"));
            String type = url.queryParameter("type");
            if (post == null || type == null) return new MockResponse().setResponseCode(404);
            if (method.equals("POST")) {
                // Views, shares and downloads are counted each time; likes and saves once per user.
                if (!(type.equals("like") || type.equals("save")) || !post.has(user.id, type)) {
                    Interaction interaction = new Interaction();
                    interaction.userId = user.id;
                    interaction.type = type;
                    post.interactions.add(interaction);
                }
            } else if (method.equals("DELETE")) {
                post.interactions.removeIf(i -> i.userId.equals(user.id) && i.type.equals(type));
            }
            return ok();
        }
        if (call.startsWith("post/")) {
            Post post = posts.get(call.substring(5));
            if (post == null) return new MockResponse().setResponseCode(404);
            if (method.equals("GET")) return json(details(post, user));
            if (method.equals("DELETE")) {
                if (!post.userId.equals(user.id)) return new MockResponse().setResponseCode(403);
                posts.remove(post.id);
                return ok();
            }
        }
        if (call.equals("admin") && method.equals("POST")) {
            for (JsonElement element : body(request).getAsJsonArray()) {
                JsonObject order = element.getAsJsonObject();
                String id = order.get("id").getAsString();
                String action = order.get("action").getAsString();
                if ("USER".equals(order.get("type").getAsString())) {
                    User target = users.get(id);
                    if (target != null) target.blocked = action.equals("BLOCK");
                } else {
                    Post target = posts.get(id);
                    if (target == null) continue;
                    switch (action) {
                        case "FEATURED": target.featured = true; break;
                        case "UNFEATURE": target.featured = false; break;
                        case "TEMPLATE": target.template = true; break;
                        case "UNTEMPLATE": target.template = false; break;
                        case "SHOW": target.hidden = false; break;
                        case "HIDE": target.hidden = true; break;
                        default: break;
                    }
                }
            }
            return ok();
        }
        if (call.equals("profile") && method.equals("PUT")) {
            JsonObject profile = body(request).getAsJsonObject();
            user.xProfile = string(profile, "xProfile");
            user.instagramProfile = string(profile, "instagramProfile");
            user.linkedinProfile = string(profile, "linkedinProfile");
            user.tiktokProfile = string(profile, "tiktokProfile");
            return ok();
        }
        if (call.equals("signed-url") && method.equals("POST")) {
            String remoteId = string(body(request).getAsJsonObject(), "remote_id");
            Post earlier = remoteId != null ? posts.get(remoteId) : null;
            String uuid = earlier != null && earlier.userId.equals(user.id) ? remoteId : UUID.randomUUID().toString();
            JsonObject answer = new JsonObject();
            answer.addProperty("uuid", uuid);
            answer.addProperty("thumb_url", signedUrl(url, uuid, "thumb.png"));
            answer.addProperty("video_url", signedUrl(url, uuid, "video.mp4"));
            answer.addProperty("zip_url", signedUrl(url, uuid, "archive.zip"));
            return json(answer);
        }
        if (call.equals("post") && method.equals("POST")) {
            JsonObject request2 = body(request).getAsJsonObject();
            if (!user.accessToken.equals(string(request2, "auth_token"))) return new MockResponse().setResponseCode(403);
            String uuid = string(request2, "uuid");
            if (uuid == null || !new File(root, uuid + "/archive.zip").exists()) return new MockResponse().setResponseCode(400);
            Post post = posts.containsKey(uuid) ? posts.get(uuid) : addPost(uuid, user.id, 1, 0, 0);
            post.status = request2.get("status").getAsInt();
            post.description = string(request2, "description");
            post.videoWidth = request2.get("video_width").getAsInt();
            post.videoHeight = request2.get("video_height").getAsInt();
            post.videoSize = request2.get("video_size").getAsLong();
            post.videoDuration = request2.get("video_duration").getAsInt();
            return ok();
        }
        if (call.equals("fcm-token") && method.equals("POST")) {
            user.fcmToken = string(body(request).getAsJsonObject(), "token");
            return ok();
        }
        return new MockResponse().setResponseCode(404);
    }

    private MockResponse login(JsonElement body) {
        String idToken = string(body.getAsJsonObject(), "id_token");
        if (idToken == null || !idToken.startsWith(TOKEN_PREFIX)) return new MockResponse().setResponseCode(401);
        String account = idToken.substring(TOKEN_PREFIX.length());
        User user = addUser(account, account.contains("@") ? account.substring(0, account.indexOf('@')) : account);
        JsonObject answer = userJson(user);
        answer.addProperty("access_token", user.accessToken);
        answer.addProperty("refresh_token", user.refreshToken);
        return json(answer);
    }

    private MockResponse listPosts(HttpUrl url, User user) {
        String feedType = url.queryParameter("feed_type");
        String sort = url.queryParameter("sort");
        int limit = url.queryParameter("limit") != null ? Integer.parseInt(url.queryParameter("limit")) : 20;
        int offset = url.queryParameter("cursor") != null ? Integer.parseInt(url.queryParameter("cursor")) : 0;
        List<Post> list = new ArrayList<>();
        for (Post post : posts.values()) {
            User owner = users.get(post.userId);
            boolean mine = user != null && post.userId.equals(user.id);
            if ("myposts".equals(feedType)) {
                if (mine) list.add(post);
            } else if (!post.hidden && (owner == null || !owner.blocked) && (post.status != 0 || mine)
                    && (!"template".equals(feedType) || post.template)) {
                list.add(post);
            }
        }
        if ("popularity".equals(sort)) {
            list.sort((a, b) -> b.count("like") != a.count("like") ? b.count("like") - a.count("like")
                    : Long.compare(b.createdOn, a.createdOn));
        } else {
            list.sort((a, b) -> Long.compare(b.createdOn, a.createdOn));
        }
        JsonArray results = new JsonArray();
        for (int i = offset; i < Math.min(list.size(), offset + limit); i++) results.add(postJson(list.get(i), user));
        JsonObject answer = new JsonObject();
        answer.add("results", results);
        if (offset + limit < list.size()) answer.addProperty("next_cursor", String.valueOf(offset + limit));
        return json(answer);
    }

    private JsonObject details(Post post, User user) {
        JsonObject answer = postJson(post, user);
        String[][] lists = {{"likes", "like"}, {"saves", "save"}, {"downloads", "download"}, {"shares", "share"}};
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
        for (String[] list : lists) {
            JsonArray array = new JsonArray();
            for (Interaction interaction : post.interactions) {
                if (!interaction.type.equals(list[1])) continue;
                User who = users.get(interaction.userId);
                JsonObject item = who != null ? userJson(who) : new JsonObject();
                item.addProperty("id", interaction.userId);
                item.addProperty("type", interaction.type);
                item.addProperty("created_on", format.format(interaction.createdOn));
                array.add(item);
            }
            answer.add(list[0], array);
        }
        return answer;
    }

    private JsonObject postJson(Post post, User viewer) {
        User owner = users.get(post.userId);
        JsonObject json = owner != null ? userJson(owner) : new JsonObject();
        json.addProperty("id", post.id);
        json.addProperty("user_id", post.userId);
        json.addProperty("status", post.status);
        json.addProperty("description", post.description);
        json.addProperty("like_count", post.count("like"));
        json.addProperty("save_count", post.count("save"));
        json.addProperty("view_count", post.count("view"));
        json.addProperty("is_liked", viewer != null && post.has(viewer.id, "like"));
        json.addProperty("is_saved", viewer != null && post.has(viewer.id, "save"));
        json.addProperty("video_width", post.videoWidth);
        json.addProperty("video_height", post.videoHeight);
        return json;
    }

    private JsonObject userJson(User user) {
        JsonObject json = new JsonObject();
        json.addProperty("id", user.id);
        json.addProperty("name", user.name);
        json.addProperty("avatar", user.avatar);
        json.addProperty("x_profile", user.xProfile);
        json.addProperty("instagram_profile", user.instagramProfile);
        json.addProperty("linkedin_profile", user.linkedinProfile);
        json.addProperty("tiktok_profile", user.tiktokProfile);
        return json;
    }

    // ---- signed uploads and files ----

    private String signedUrl(HttpUrl base, String uuid, String name) throws Exception {
        String path = "/upload/" + uuid + "/" + name;
        return base.newBuilder().encodedPath(path).query(null).addQueryParameter("sig", sign(path)).build().toString();
    }

    private String sign(String path) throws Exception {
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(secret, "HmacSHA256"));
        StringBuilder hex = new StringBuilder();
        for (byte b : mac.doFinal(path.getBytes(StandardCharsets.UTF_8))) hex.append(String.format("%02x", b));
        return hex.toString();
    }

    private MockResponse upload(RecordedRequest request, HttpUrl url, String path) throws Exception {
        if (!sign(path).equals(url.queryParameter("sig"))) return new MockResponse().setResponseCode(403);
        File target = new File(root, path.substring("/upload/".length()));
        if (!target.getCanonicalPath().startsWith(root.getCanonicalPath())) return new MockResponse().setResponseCode(403);
        target.getParentFile().mkdirs();
        Files.write(target.toPath(), request.getBody().readByteArray());
        return ok();
    }

    private MockResponse file(String path, String method) throws IOException {
        File file = new File(root, path);
        if (!file.getCanonicalPath().startsWith(root.getCanonicalPath()) || !file.isFile()) {
            return new MockResponse().setResponseCode(404);
        }
        MockResponse response = new MockResponse().setHeader("Content-Length", file.length());
        if ("GET".equals(method)) response.setBody(new Buffer().write(Files.readAllBytes(file.toPath())));
        return response;
    }

    // ---- helpers ----

    private User caller(RecordedRequest request) {
        String header = request.getHeader("Authorization");
        if (header == null || !header.startsWith("Bearer ")) return null;
        String token = header.substring(7);
        for (User user : users.values()) if (token.equals(user.accessToken)) return user;
        return null;
    }

    private static JsonElement body(RecordedRequest request) {
        return JsonParser.parseString(request.getBody().readUtf8());
    }

    private static String string(JsonObject object, String key) {
        JsonElement element = object.get(key);
        return element == null || element.isJsonNull() ? null : element.getAsString();
    }

    private MockResponse json(JsonElement body) {
        return new MockResponse().setHeader("Content-Type", "application/json").setBody(gson.toJson(body));
    }

    private static MockResponse ok() {
        return new MockResponse().setResponseCode(200);
    }
}
