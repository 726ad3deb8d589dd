package app.welvodex;

import android.graphics.Bitmap;

import com.welvodex.model.Style;
import com.welvodex.model.Template;

import app.media2.BitmapIO;
import app.media2.FileUtils;

import logging.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.UUID;

public abstract class DownloadUtils {
	
	public static File downloadVideo(String videoUrl) throws IOException {
		Logger.debug("FileUtils", "Downloading video from: " + videoUrl);
		// A random UUID name gives each call a new file, so earlier downloads are never
		// overwritten.
		String filename = UUID.randomUUID().toString() + ".mp4";
		File outputFile = FileUtils.getExternalFile("/Welvodex/", filename, true);
		return downloadToFile(videoUrl, outputFile);
	}

	public static File downloadToFile(String fileUrl, File outputFile) throws IOException {
		URL url = new URL(fileUrl);
		HttpURLConnection connection = (HttpURLConnection) url.openConnection();
		connection.setDoInput(true);
		connection.connect();

		int responseCode = connection.getResponseCode();
		// Any status other than 200, including other 2xx codes, throws before the output file is
		// opened.
		if (responseCode != HttpURLConnection.HTTP_OK) {
			connection.disconnect();
			throw new IOException("HTTP error code: " + responseCode);
		}
		
		// This is -1 when the server sends no length; progress logging is then skipped.
		int contentLength = connection.getContentLength();
		Logger.debug("FileUtils", "Video content length: " + contentLength + " bytes");

		try (InputStream input = connection.getInputStream();
			 FileOutputStream output = new FileOutputStream(outputFile)) {
			byte[] buffer = new byte[8192];
			int bytesRead;
			long totalBytesRead = 0;

			while ((bytesRead = input.read(buffer)) != -1) {
				output.write(buffer, 0, bytesRead);
				totalBytesRead += bytesRead;
				
				// Logs only when the total is an exact multiple of 1 MiB. Reads can return fewer
				// than 8192 bytes, so some marks are skipped; 128 full reads reach exactly
				// 1,048,576.
				if (contentLength > 0 && totalBytesRead % (1024 * 1024) == 0) {
					// Long arithmetic avoids overflow: 50 MiB × 100 = 5,242,880,000, which exceeds
					// int.
					int progress = (int) (totalBytesRead * 100 / contentLength);
					Logger.debug("FileUtils", "Video download progress: " + progress + "%");
				}
			}
			output.flush();
			Logger.debug("FileUtils", "Video download completed. Total bytes: " + totalBytesRead);
		} finally {
			// The connection is released even when the copy throws.
			connection.disconnect();
		}

		// A response with an empty body is treated as a failure, even though the file was created.
		if (!outputFile.exists() || outputFile.length() == 0) {
			throw new IOException("Failed to download video file or file is empty");
		}
		
		Logger.debug("FileUtils", "Video saved to: " + outputFile.getAbsolutePath());
		return outputFile;
	}
	
	public static boolean hasStylesChanged(List<Style> existingStyles, List<Style> newStyles) {
		// Wenn keine neuen Styles vorhanden sind, gibt es keine Änderungen
		if (newStyles == null || newStyles.isEmpty()) {
			return false;
		}
		
		// Wenn keine existierenden Styles vorhanden sind, aber neue, gibt es Änderungen
		if (existingStyles == null || existingStyles.size() != newStyles.size()) {
			return true;
		}

		try {
			Logger.debug("FileUtils", "Comparing styles, existing: " + existingStyles.size() + ", new: " + newStyles.size());

			// Vergleiche das last_updated Datum (aktuellstes Datum)
			String existingLastUpdated = existingStyles.stream()
				.map(Style::getUpdatedOn)
				.max(String::compareTo)
				.orElse("");

			String newLastUpdated = newStyles.stream()
				.map(Style::getUpdatedOn)
				.max(String::compareTo)
				.orElse("");
				
			Logger.debug("FileUtils", "Last updated comparison, existing: " + existingLastUpdated + ", new: " + newLastUpdated);
			
			// Wenn das neue last_updated Datum neuer ist, gibt es Änderungen
			return newLastUpdated.compareTo(existingLastUpdated) > 0;
		} catch (Exception e) {
			// Bei Fehlern im Vergleich, behandle konservativ als keine Änderung
			e.printStackTrace();
			return false;
		}
	}
	
	/**
	 * Prüft, ob sich die Templates geändert haben
	 * 
	 * @param existingTemplates Bestehende Templates
	 * @param newTemplates Neue Templates
	 * @return true, wenn sich die Templates geändert haben
	 */
	public static boolean hasTemplatesChanged(List<Template> existingTemplates, List<Template> newTemplates) {
		// Wenn keine neuen Templates vorhanden sind, gibt es keine Änderungen
		if (newTemplates == null || newTemplates.isEmpty()) {
			return false;
		}
		
		// Wenn keine existierenden Templates vorhanden sind, aber neue, gibt es Änderungen
		if (existingTemplates == null || existingTemplates.size() != newTemplates.size()) {
			return true;
		}

		try {
			Logger.debug("FileUtils", "Comparing templates, existing: " + existingTemplates.size() + ", new: " + newTemplates.size());

			// Vergleiche das updated_at Datum (aktuellstes Datum)
			long existingLastUpdated = existingTemplates.stream()
				.map(Template::getUpdatedAt)
				.max(Long::compareTo)
				.orElse(0L);

			long newLastUpdated = newTemplates.stream()
				.map(Template::getUpdatedAt)
				.max(Long::compareTo)
				.orElse(0L);
				
			Logger.debug("FileUtils", "Last updated comparison, existing: " + existingLastUpdated + ", new: " + newLastUpdated);
			
			// Wenn das neue updated_at Datum neuer ist, gibt es Änderungen
			return newLastUpdated > existingLastUpdated;
		} catch (Exception e) {
			// Bei Fehlern im Vergleich, behandle konservativ als keine Änderung
			e.printStackTrace();
			return false;
		}
	}
	
	public static File saveBitmap(Bitmap bitmap, boolean debug) throws IOException {
		// A new random .jpg name under /Welvodex/ for every call.
		File file = FileUtils.getExternalFile("/Welvodex/", UUID.randomUUID().toString() + ".jpg", true);
		BitmapIO.writeBitmap(bitmap, file.getAbsolutePath(), debug);
		return file;
	}
}
