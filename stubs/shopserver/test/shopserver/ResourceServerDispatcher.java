/*
 * Stand-in of the online shop's resource store (test side, on okhttp3 MockWebServer 4.12.0; the app
 * reaches it through the string shop_resource_base_url, http://localhost:18765/shop). It serves the
 * files under a root folder:
 *   /shop/<type>/<name>.zip  GET and HEAD, with Last-Modified; the request must carry the app's
 *                            signature: ?timestamp=<unix s>&token=<base64url(HMAC-SHA256(secret,
 *                            "/<type>/<name>.zip" + timestamp))>, else 403. The secret is the setting
 *                            SHOP_S3_API_SECRET (environment), the same one the JNI stand-in's
 *                            ImageBlur.getS3ApiSecret() hands to the app.
 *   any other path           GET and HEAD of root/<path>.
 * A missing file answers 404.
 */
package shopserver;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

public class ResourceServerDispatcher extends Dispatcher {

    public static final String SHOP_PREFIX = "/shop";

    private final File root;
    private final String secret;

    public ResourceServerDispatcher(File root) {
        this(root, System.getenv("SHOP_S3_API_SECRET"));
    }

    public ResourceServerDispatcher(File root, String secret) {
        this.root = root;
        this.secret = secret;
    }

    @Override
    public MockResponse dispatch(RecordedRequest request) {
        try {
            HttpUrl url = request.getRequestUrl();
            String path = URLDecoder.decode(url.encodedPath(), "UTF-8");
            if (path.startsWith(SHOP_PREFIX + "/")) {
                String signedPath = path.substring(SHOP_PREFIX.length());
                if (!isSigned(signedPath, url.queryParameter("timestamp"), url.queryParameter("token"))) {
                    return new MockResponse().setResponseCode(403);
                }
            }
            File file = new File(root, path).getCanonicalFile();
            if (!file.getPath().startsWith(root.getCanonicalPath()) || !file.isFile()) {
                return new MockResponse().setResponseCode(404);
            }
            MockResponse response = new MockResponse()
                    .setResponseCode(200)
                    .setHeader("Last-Modified", httpDate(file.lastModified()))
                    .setHeader("Content-Type", contentType(file.getName()));
            if ("HEAD".equals(request.getMethod())) {
                return response.setHeader("Content-Length", file.length());
            }
            return response.setBody(new Buffer().write(Files.readAllBytes(file.toPath())));
        } catch (IOException e) {
            return new MockResponse().setResponseCode(500);
        }
    }

    private boolean isSigned(String signedPath, String timestamp, String token) {
        if (secret == null || timestamp == null || token == null) {
            return false;
        }
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(secret.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            byte[] expected = mac.doFinal((signedPath + timestamp).getBytes(StandardCharsets.UTF_8));
            byte[] given = Base64.getUrlDecoder().decode(token);
            return MessageDigest.isEqual(expected, given);
        } catch (Exception e) {
            return false;
        }
    }

    private static String httpDate(long millis) {
        SimpleDateFormat format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        return format.format(new Date(millis));
    }

    private static String contentType(String name) {
        if (name.endsWith(".zip")) return "application/zip";
        if (name.endsWith(".png")) return "image/png";
        if (name.endsWith(".mp3")) return "audio/mpeg";
        if (name.endsWith(".json") || !name.contains(".")) return "application/json";
        return "application/octet-stream";
    }

    /**
     * Packs the files under dir into zipFile, each entry named prefix + its path inside dir
     * (a shop pack "<path>/", the index "index/", a draft archive "").
     */
    public static void zip(File dir, File zipFile, String prefix) throws IOException {
        zipFile.getParentFile().mkdirs();
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zipFile))) {
            addEntries(out, dir, prefix);
        }
    }

    private static void addEntries(ZipOutputStream out, File dir, String prefix) throws IOException {
        File[] files = dir.listFiles();
        if (files == null) return;
        for (File f : files) {
            if (f.isDirectory()) {
                out.putNextEntry(new ZipEntry(prefix + f.getName() + "/"));
                out.closeEntry();
                addEntries(out, f, prefix + f.getName() + "/");
            } else {
                out.putNextEntry(new ZipEntry(prefix + f.getName()));
                try (FileInputStream in = new FileInputStream(f)) {
                    in.transferTo(out);
                }
                out.closeEntry();
            }
        }
    }
}
