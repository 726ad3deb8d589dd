/*
 * Stand-in of the AI image and video servers and their file hosts (test side, on okhttp3
 * MockWebServer 4.12.0). The app reaches it through the settings in res/values/strings_ai.xml
 * (all on "http://localhost:8091/"), so start the MockWebServer on port 8091 of this machine:
 * server.setDispatcher(new AiServerDispatcher()); server.start(8091).
 *   /{image|clip}/upload/url   POST {file_type, filename} -> {success, data:{upload_url, file_key}};
 *                              upload_url takes one raw PUT (/upload/{file_key}).
 *   /{image|clip}/styles       GET -> {success, data:{styles:[...]}} (image styles, setStyles)
 *   /{image|clip}/templates    GET -> {success, data:{templates:[...]}} (video templates, setTemplates)
 *   /{image|clip}/task/create  POST {prompt, file_key, category} -> {success, error, data:{task_id, status}}
 *                              prompt is the style (image), category the template (video).
 *   /{image|clip}/task/status  GET ?task_id= -> {success, data:{status, result_key, error_message}}:
 *                              "processing" for the first pollsBeforeDone polls, then "completed"
 *                              (or "failed" when failNext was set).
 *   /{image|clip}/task/my      GET -> {success, data:{tasks:[{id, status, photo_key, result_key,
 *                              result_path, style_id, template_id, created_at}]}} of that server.
 *   /results/{key}, /files/{key}, /media/{path}   GET the stored bytes (404 when absent).
 * Results are made by a plain transform: an image task gives the uploaded photo with its colours
 * inverted (PNG; the photo itself when it can't be decoded); a video task gives the template's
 * video stored under media (putMedia(template.video_path, bytes)), or else the uploaded photo's bytes.
 * State is kept in memory. Auth headers are accepted without checks.
 */
package aiserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import javax.imageio.ImageIO;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

/**
 * Routes each request by method and path prefix: raw PUT uploads and byte GETs are handled first,
 * then a leading /image/ or /clip/ picks the server name, and the rest of the path picks the
 * handler. The files map holds both uploaded photos and finished results, and one counter numbers
 * both upload keys and task ids, so no two share a number. A task is created only for a file key
 * that was already PUT; otherwise the answer is success false. The result is built on the status
 * poll whose count reaches pollsBeforeDone, so with 0 the first poll completes the task. failNext
 * is used up by the next created task, and any thrown exception becomes a 500 carrying its text.
 */
public class AiServerDispatcher extends Dispatcher {

    public static class Task {
        public String id, server, status = "processing", photoKey, styleId, templateId, resultKey, resultPath, errorMessage;
        public long createdAt = System.currentTimeMillis();
        public int polls;
    }

    private final Gson gson = new Gson();
    private final Map<String, byte[]> files = new ConcurrentHashMap<>();
    private final Map<String, byte[]> media = new ConcurrentHashMap<>();
    public final Map<String, Task> tasks = new ConcurrentHashMap<>();
    private final AtomicInteger counter = new AtomicInteger();
    // The same lists as the app's bundled assets (styles/styles.json, templates/templates.json).
    private JsonArray styles = JsonParser.parseString("[{\"id\":\"ghibli\",\"name\":\"Ghibli\",\"category\":\"Anime\",\"category_order\":10,\"order\":10,\"popular\":1,\"description\":\"Soft hand-painted anime look.\",\"thumb_name\":\"ghibli.jpg\",\"updated_on\":\"2025-01-01\"},{\"id\":\"cartoon\",\"name\":\"Cartoon\",\"category\":\"Anime\",\"category_order\":10,\"order\":5,\"popular\":0,\"description\":\"Bold outlines and flat colours.\",\"thumb_name\":\"cartoon.jpg\",\"updated_on\":\"2025-01-01\"},{\"id\":\"oil\",\"name\":\"Oil painting\",\"category\":\"Art\",\"category_order\":5,\"order\":10,\"popular\":1,\"description\":\"Thick brush strokes on canvas.\",\"thumb_name\":\"oil.jpg\",\"updated_on\":\"2025-01-01\"},{\"id\":\"sketch\",\"name\":\"Sketch\",\"category\":\"Art\",\"category_order\":5,\"order\":5,\"popular\":0,\"description\":\"Pencil drawing.\",\"thumb_name\":\"sketch.jpg\",\"updated_on\":\"2025-01-01\"}]").getAsJsonArray();
    private JsonArray templates = JsonParser.parseString("[{\"id\":\"tmpl_000\",\"name\":\"Gentle motion\",\"description\":\"The photo comes to life with a slow zoom.\",\"category\":\"Basic\",\"thumb_path\":\"templates/thumbs/tmpl_000.jpg\",\"video_path\":\"templates/videos/tmpl_000.mp4\",\"order\":0,\"updated_at\":1735689600},{\"id\":\"tmpl_001\",\"name\":\"Dance\",\"description\":\"The person in the photo dances.\",\"category\":\"Fun\",\"thumb_path\":\"templates/thumbs/tmpl_001.jpg\",\"video_path\":\"templates/videos/tmpl_001.mp4\",\"order\":1,\"updated_at\":1735689600}]").getAsJsonArray();
    /** Status polls answered "processing" before a task completes. */
    public volatile int pollsBeforeDone = 0;
    /** When set, the next task fails with this message. */
    public volatile String failNext;

    public void setStyles(String json) {
        styles = JsonParser.parseString(json).getAsJsonArray();
    }

    public void setTemplates(String json) {
        templates = JsonParser.parseString(json).getAsJsonArray();
    }

    public void putMedia(String path, byte[] bytes) {
        media.put(path, bytes);
    }

    public byte[] getFile(String key) {
        return files.get(key);
    }

    @Override
    public MockResponse dispatch(RecordedRequest request) {
        HttpUrl url = request.getRequestUrl();
        String path = url.encodedPath();
        String method = request.getMethod();
        try {
            if (path.startsWith("/upload/") && "PUT".equals(method)) {
                files.put(path.substring("/upload/".length()), request.getBody().readByteArray());
                return new MockResponse().setResponseCode(200);
            }
            if ("GET".equals(method) && path.startsWith("/results/")) {
                return bytes(files.get(path.substring("/results/".length())));
            }
            if ("GET".equals(method) && path.startsWith("/files/")) {
                return bytes(files.get(path.substring("/files/".length())));
            }
            if ("GET".equals(method) && path.startsWith("/media/")) {
                return bytes(media.get(path.substring("/media/".length())));
            }
            String server;
            if (path.startsWith("/image/")) {
                server = "image";
            } else if (path.startsWith("/clip/")) {
                server = "clip";
            } else {
                return new MockResponse().setResponseCode(404);
            }
            String call = path.substring(server.length() + 2);
            JsonObject body = null;
            if ("POST".equals(method)) {
                String text = request.getBody().readUtf8();
                body = text.isEmpty() ? new JsonObject() : JsonParser.parseString(text).getAsJsonObject();
            }
            switch (call) {
                case "upload/url":
                    return uploadUrl(url, body);
                case "styles":
                    return ok("styles", styles);
                case "templates":
                    return ok("templates", templates);
                case "task/create":
                    return createTask(server, body);
                case "task/status":
                    return taskStatus(url.queryParameter("task_id"));
                case "task/my":
                    return myTasks(server);
                default:
                    return new MockResponse().setResponseCode(404);
            }
        } catch (Exception e) {
            return new MockResponse().setResponseCode(500).setBody(String.valueOf(e));
        }
    }

    private MockResponse uploadUrl(HttpUrl url, JsonObject body) {
        String filename = body.has("filename") ? body.get("filename").getAsString() : "photo.jpg";
        String key = "uploads/" + counter.incrementAndGet() + "_" + filename;
        JsonObject data = new JsonObject();
        data.addProperty("upload_url", url.newBuilder().encodedPath("/upload/" + key).query(null).build().toString());
        data.addProperty("file_key", key);
        return success(data);
    }

    private MockResponse createTask(String server, JsonObject body) {
        String fileKey = str(body, "file_key");
        if (fileKey == null || !files.containsKey(fileKey)) {
            JsonObject out = new JsonObject();
            out.addProperty("success", false);
            out.addProperty("error", "Unknown file: " + fileKey);
            return json(out);
        }
        Task task = new Task();
        task.id = "task_" + counter.incrementAndGet();
        task.server = server;
        task.photoKey = fileKey;
        if ("image".equals(server)) {
            task.styleId = str(body, "prompt");
        } else {
            task.templateId = str(body, "category");
        }
        if (failNext != null) {
            task.errorMessage = failNext;
            failNext = null;
        }
        tasks.put(task.id, task);
        JsonObject data = new JsonObject();
        data.addProperty("task_id", task.id);
        data.addProperty("status", task.status);
        return success(data);
    }

    private MockResponse taskStatus(String taskId) throws Exception {
        Task task = taskId == null ? null : tasks.get(taskId);
        if (task == null) {
            return new MockResponse().setResponseCode(404);
        }
        if ("processing".equals(task.status) && task.polls++ >= pollsBeforeDone) {
            finish(task);
        }
        JsonObject data = new JsonObject();
        data.addProperty("task_id", task.id);
        data.addProperty("status", task.status);
        data.addProperty("result_key", task.resultKey);
        data.addProperty("error_message", task.errorMessage);
        return success(data);
    }

    private void finish(Task task) throws Exception {
        if (task.errorMessage != null) {
            task.status = "failed";
            return;
        }
        byte[] photo = files.get(task.photoKey);
        if ("image".equals(task.server)) {
            task.resultKey = "results_" + task.id + ".png";
            files.put(task.resultKey, invert(photo));
        } else {
            byte[] video = null;
            for (int i = 0; i < templates.size(); i++) {
                JsonObject t = templates.get(i).getAsJsonObject();
                if (t.get("id").getAsString().equals(task.templateId) && t.has("video_path")) {
                    video = media.get(t.get("video_path").getAsString());
                }
            }
            task.resultKey = "results_" + task.id + ".mp4";
            task.resultPath = task.resultKey;
            files.put(task.resultKey, video != null ? video : photo);
        }
        task.status = "completed";
    }

    private static byte[] invert(byte[] photo) throws Exception {
        BufferedImage image = ImageIO.read(new ByteArrayInputStream(photo));
        if (image == null) {
            return photo;
        }
        BufferedImage out = new BufferedImage(image.getWidth(), image.getHeight(), BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < image.getHeight(); y++) {
            for (int x = 0; x < image.getWidth(); x++) {
                out.setRGB(x, y, ~image.getRGB(x, y) & 0xFFFFFF);
            }
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ImageIO.write(out, "png", bytes);
        return bytes.toByteArray();
    }

    private MockResponse myTasks(String server) {
        List<JsonObject> list = new ArrayList<>();
        for (Task task : tasks.values()) {
            if (!task.server.equals(server)) continue;
            JsonObject t = new JsonObject();
            t.addProperty("id", task.id);
            t.addProperty("status", task.status);
            t.addProperty("photo_key", task.photoKey);
            t.addProperty("result_key", task.resultKey);
            t.addProperty("result_path", task.resultPath);
            t.addProperty("style_id", task.styleId);
            t.addProperty("template_id", task.templateId);
            t.addProperty("created_at", task.createdAt);
            list.add(t);
        }
        JsonObject data = new JsonObject();
        data.add("tasks", gson.toJsonTree(list));
        return success(data);
    }

    private static String str(JsonObject o, String key) {
        return o != null && o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : null;
    }

    private MockResponse ok(String key, JsonArray list) {
        JsonObject data = new JsonObject();
        data.add(key, list);
        return success(data);
    }

    private MockResponse success(JsonObject data) {
        JsonObject out = new JsonObject();
        out.addProperty("success", true);
        out.add("data", data);
        return json(out);
    }

    private MockResponse json(JsonObject out) {
        return new MockResponse().setResponseCode(200).setHeader("Content-Type", "application/json").setBody(gson.toJson(out));
    }

    private static MockResponse bytes(byte[] data) {
        if (data == null) {
            return new MockResponse().setResponseCode(404);
        }
        return new MockResponse().setResponseCode(200).setBody(new Buffer().write(data));
    }
}
