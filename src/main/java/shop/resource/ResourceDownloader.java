/*
 * Fetches zipped resource packs over HTTP, unpacks them into external storage and reports the
 * outcome through DownloadCallback. downloadResourceAsync hands work to a shared thread pool.
 * downloadResource uses a per-resource time kept in Prefs and a HEAD request to decide whether a
 * fresh copy is needed. If so, downloadToFile streams the zip, unzip extracts it and the zip is
 * deleted. Each request URL carries a timestamp and an HMAC-SHA256 token from createSignature.
 * baseUrl is shared static state that prefixes every URL, so it has to be set before any download.
 */
package shop.resource;

import android.util.Base64;

import app.base.Prefs;

import com.android.jni.ImageBlur;

import app.media2.FileUtils;

import logging.Logger;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public abstract class ResourceDownloader {
    public static String baseUrl = "";

    /**
     * onSuccess receives the resource's unpacked folder (the zip's parent directory), not the zip
     * itself; onError receives the exception that stopped the work, or an IOException when the
     * downloaded file is empty.
     */
    public interface DownloadCallback {
        void onSuccess(File localFile);

        void onError(Exception e);
    }

    /**
     * A cached pool creates threads on demand and reuses idle ones, so the number of concurrent
     * downloads is not bounded here.
     */
    private static final ExecutorService executor = Executors.newCachedThreadPool();

    // Open a connection to the given path, signed with a timestamp and token
    private static HttpURLConnection openSignedConnection(String method, String s3Path) throws IOException, InvalidKeyException, NoSuchAlgorithmException {
        // Set up the date header value
        DateFormat serverFormat = new SimpleDateFormat("EEE, d MMM yyyy HH:mm:ss Z", Locale.US);
        // Sent as a request header only; the signed string covers just the path and the timestamp.
        String headerDate = serverFormat.format(new Date());

        // Construct the string to be signed
        s3Path = "/" + s3Path;
        // The leading slash is added before signing so the signed string matches the path portion
        // of the final URL.
        String[] sign = createSignature(s3Path);

        String timestamp = sign[0];
        String serverGeneratedToken = sign[1];

        // The token is URL-safe Base64 without padding, so it can be appended to the query string
        // without further escaping.
        String urlStr = baseUrl + s3Path + "?timestamp=" + timestamp + "&token=" + serverGeneratedToken;
        // Only the unsigned part is logged, which keeps the timestamp and token out of the log.
        Logger.print("OnlineShop", "urlStr: " + baseUrl + s3Path);

        URL url = new URL(urlStr);
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        connection.setRequestProperty("Date", headerDate);
        // Only a connect timeout of 20 seconds is set; no read timeout is set here.
        connection.setConnectTimeout(20_000);
        connection.setRequestMethod(method);

        // Returned unconnected; the request goes out when the caller first reads a response
        // property or stream.
        return connection;
    }

    /**
     * Streams the GET body to filePath. The input stream is opened before the output file, so an
     * HTTP error that makes getInputStream throw leaves any existing file untouched. The
     * connection is disconnected either way.
     */
    private static void downloadToFile(String s3Path, String filePath) throws IOException, InvalidKeyException, NoSuchAlgorithmException {
        HttpURLConnection connection = openSignedConnection("GET", s3Path);
        connection.setRequestMethod("GET");

        try (InputStream inputStream = new BufferedInputStream(connection.getInputStream());
             FileOutputStream outputStream = new FileOutputStream(filePath)) {

            byte[] buffer = new byte[1024];
            int bytesRead;
            while ((bytesRead = inputStream.read(buffer, 0, 1024)) != -1) {
                outputStream.write(buffer, 0, bytesRead);
            }
        } finally {
            connection.disconnect();
        }
    }

    /**
     * Returns the Last-Modified header in epoch milliseconds, or 0 when the server omits it; 0
     * compares as older than any download, so the local copy is kept.
     */
    private static long fetchLastModified(String s3Path) throws IOException, InvalidKeyException, NoSuchAlgorithmException {
        HttpURLConnection connection = openSignedConnection("HEAD", s3Path);
        try {
            return connection.getLastModified();
        } finally {
            connection.disconnect();
        }
    }

    /**
     * Runs on the caller's thread and reports through callback instead of throwing; overwrite true
     * skips both freshness checks and always downloads.
     */
    public static void downloadResource(String path, String name, boolean overwrite, DownloadCallback callback) {
        try {
            String zipFileName = name + ".zip";

            // One download time per resource: names under the same path (a pack and its type's
            // index) are refreshed on their own.
            String key = "LAST_DOWNLOAD_TIME" + path + File.separator + name;

            String s3Path = path + "/" + zipFileName;
            File localFile = FileUtils.getExternalFile("OnlineShop/" + path + File.separator + name, zipFileName, false);
            File parentFile = localFile.getParentFile();
            File grandParentFile = parentFile.getParentFile();

            Logger.print("OnlineShop", "s3Path: " + s3Path);
            Logger.print("OnlineShop", "outputFile: " + localFile.getAbsolutePath());
            Logger.print("OnlineShop", "parentFile: " + parentFile.getAbsolutePath());
            Logger.print("OnlineShop", "grandParentFile: " + grandParentFile.getAbsolutePath());

            // A non-empty existing folder counts as a usable copy; an empty or unlistable folder
            // falls through to a fresh download.
            if (!overwrite && parentFile.exists()) {
                File[] files = parentFile.listFiles();
                if (files == null || files.length <= 0) {
                    Logger.print("OnlineShop", "Parent file exists, but empty.");
                } else {
                    // skip checking the remote file if it was downloaded less than 6 hours ago
                    long nowTime = System.currentTimeMillis();
                    long lastDownloadTime = Prefs.peekInstance().getLong(key, 0L);
                    Logger.print("OnlineShop", "nowTime: " + nowTime + " lastDownloadTime: " + lastDownloadTime);
                    // 6 * 3600 * 1000 is 21,600,000 ms, which fits in an int. A missing key reads
                    // as 0, so the difference far exceeds the window and the remote check runs.
                    if (nowTime - lastDownloadTime < 6 * 3600 * 1000) {
                        Logger.print("OnlineShop", "No need to check s3 file, because still within time.");
                        callback.onSuccess(parentFile);
                        return;
                    }

                    // check if there are changes from the server
                    long lastModifiedTime = fetchLastModified(s3Path);
                    Logger.print("OnlineShop", "lastDownloadTime: " + lastDownloadTime + " s3LastModified: " + lastModifiedTime);
                    // Both values are epoch milliseconds, so only a file changed on the server
                    // after the last download triggers a refetch.
                    if (lastModifiedTime <= lastDownloadTime) {
                        Logger.print("OnlineShop", "No need to fetch s3 file because there is no change from remote.");
                        callback.onSuccess(parentFile);
                        return;
                    }
                }
            }

            // fetch a fresh file
            Logger.print("OnlineShop", "fetch s3 file:" + s3Path);
            downloadToFile(s3Path, localFile.getAbsolutePath());
            // check if the downloaded file exists and has a non-zero size
            if (localFile.exists() && localFile.length() > 0) {
                Logger.print("OnlineShop", "Downloaded file size: " + localFile.length());

                // update the last download time
                Prefs.peekInstance().setLong(key, System.currentTimeMillis());

                // unzip the downloaded file
                unzip(localFile.getAbsolutePath(), grandParentFile.getAbsolutePath());
            } else {
                callback.onError(new IOException("Downloaded file is empty."));
                return;
            }

            Logger.print("OnlineShop", "File size: " + localFile.length());
            // The zip is removed after extraction so only the unpacked files stay in the resource
            // folder.
            localFile.delete();

            callback.onSuccess(parentFile);
        } catch (Exception e) {
            callback.onError(e);
        }
    }

    /**
     * Null arguments are rejected on the caller's thread; otherwise a non-overwriting download
     * runs on the pool, so the callbacks run on a pool thread rather than the caller's thread.
     */
    public static void downloadResourceAsync(String path, String name, DownloadCallback callback) {
        if (path == null || name == null) {
            callback.onError(new IllegalArgumentException("path or name is null"));
            return;
        }

        executor.submit(() -> {
            downloadResource(path, name, false, callback);
        });
    }

    /**
     * The folder OnlineShop/<type>/index is the one downloadResource fills when called with the
     * type as path and "index" as name.
     */
    public static File getIndexFile(String type) {
        return FileUtils.getExternalFile("OnlineShop/" + type + "/index", "index.json", false);
    }

    /**
     * Returns {timestamp, token}. The timestamp is Unix time in whole seconds. The token is
     * HMAC-SHA256 over the path with that timestamp appended, keyed by the secret from ImageBlur.
     * Example: path /a/b.zip at second 1000 signs the string /a/b.zip1000.
     */
    private static String[] createSignature(String s3Path) throws InvalidKeyException, NoSuchAlgorithmException {
        String secretKey = ImageBlur.getS3ApiSecret();

        String[] signature = new String[2];

        Mac sha256HMAC;
        final String HMAC_SHA256 = "HmacSHA256";
        SecretKeySpec secretKeySpec = new SecretKeySpec(secretKey.getBytes(StandardCharsets.UTF_8), HMAC_SHA256);

        long newTimestamp = System.currentTimeMillis() / 1000;
        String timestamp = "" + newTimestamp;

        s3Path = s3Path + timestamp;

        sha256HMAC = Mac.getInstance(HMAC_SHA256);
        sha256HMAC.init(secretKeySpec);
        String newToken = Base64.encodeToString(sha256HMAC.doFinal(s3Path.getBytes(StandardCharsets.UTF_8)),
                Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);

        signature[0] = timestamp;
        signature[1] = newToken;

        return signature;
    }

    /**
     * Extracts every entry under targetDir, overwriting files of the same name. FileOutputStream
     * does not create missing parent folders, so the archive must list each directory entry before
     * the files inside it.
     */
    private static void unzip(String zipFile, String targetDir) throws IOException {
        // Each entry's canonical path must start with this prefix; the trailing separator stops a
        // sibling folder such as target2 from matching target.
        String targetPath = new File(targetDir).getCanonicalPath() + File.separator;
        try (ZipInputStream zis = new ZipInputStream(new FileInputStream(zipFile))) {
            ZipEntry ze = zis.getNextEntry();
            while (ze != null) {
                String fileName = targetDir + File.separator + ze.getName();

                // skip system entries and entries that would land outside the target directory
                if (ze.getName().contains("__MACOSX") || ze.getName().endsWith(".DS_Store")
                        || !new File(fileName).getCanonicalPath().startsWith(targetPath)) {
                    zis.closeEntry();
                    ze = zis.getNextEntry();
                    continue;
                }

                if (!ze.isDirectory()) {
                    try (BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(fileName))) {
                        byte[] buffer = new byte[4096];
                        int read;
                        while ((read = zis.read(buffer)) != -1) {
                            bos.write(buffer, 0, read);
                        }
                    }
                } else {
                    File folder = new File(fileName);
                    // mkdir creates one level only, which is why nested folders depend on their
                    // parent entries coming first.
                    folder.mkdir();
                }

                zis.closeEntry();
                ze = zis.getNextEntry();
            }
        }
    }
}
