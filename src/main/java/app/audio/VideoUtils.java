/*
 * Static helpers for sizing exports and inspecting video files. A quality name maps to a frame
 * size aligned to 16, and that size with frame rate and a VideoQuality tier gives a clamped
 * bitrate and an estimated file size. Metadata is read through MediaMetadataRetriever into a
 * VideoTrackInfo, either from a filesystem path or from a content-resolver descriptor, with
 * dimensions swapped for rotated clips. isValidMp4 scans top-level MP4 boxes for ftyp and moov,
 * and the filter methods split overlay lists by subtype; the methods share no state.
 */
package app.audio;

import android.content.Context;
import android.graphics.Point;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import app.gl.ImageTransformBase;
import app.media2.FormatUtils;
import app.media2.PackageUtils;
import app.media2.UriUtils;
import app.media3.VideoQuality;
import app.media3.VideoTrackInfo;
import app.overlay2.NamedUriOverlay;
import app.overlay2.UriMediaOverlay;

import crashlog.CrashReporter;

import logging.Logger;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public abstract class VideoUtils {

    /**
     * Bits per pixel per frame for each tier. Any tier not listed throws, and calculateBitRate
     * inherits that.
     */
    private static double getBitRateMultiplier(VideoQuality quality) {
        switch (quality) {
            case PRO:
                return 0.25;
            case HIGH:
                return 0.16;
            case BALANCED:
                return 0.12;
            case QUICK:
                return 0.08;
            default:
                throw new RuntimeException("Unknown quality");
        }
    }

    /**
     * Lower bound on the bitrate in bits per second for each tier. It lifts small frames: a QUICK
     * 360x360 clip at 30 fps computes 311,040 but is raised to 800,000.
     */
    private static long getBitRateBase(VideoQuality quality) {
        switch (quality) {
            case PRO:
                return 20000000;
            case HIGH:
                return 10000000;
            case BALANCED:
                return 2000000;
            case QUICK:
                return 800000;
            default:
                throw new RuntimeException("Unknown quality");
        }
    }

    /**
     * Bitrate is pixels times frame rate times the tier multiplier, then clamped between the tier
     * base and 100,000,000. Example: 1920x1080 at 30 fps on HIGH gives 2,073,600 x 30 x 0.16 =
     * 9,953,280, which the 10,000,000 floor raises.
     */
    public static long calculateBitRate(int width, int height, double fps, VideoQuality videoQuality) {
        long baseSize = (long) width * height;
        // Rates under 30 fps are costed as 30, so a 24 fps clip gets the same bitrate as a 30 fps
        // one.
        double FpsBase = fps < 30.0 ? 30.0 : fps;
        long bitRate = (long) (baseSize * FpsBase * getBitRateMultiplier(videoQuality));
        return Math.min(Math.max(bitRate, getBitRateBase(videoQuality)), 100_000_000L);
    }

    /**
     * Only the suffix of the quality string matters. The matched value becomes the length of the
     * shorter side, and an unrecognised suffix falls back to 1080.
     */
    public static Point getTargetSize(String videoQuality, float ratio) {
        int vq = 0;
        if (videoQuality.endsWith("360")) {
            vq = 360;
        } else if (videoQuality.endsWith("480")) {
            vq = 480;
        } else if (videoQuality.endsWith("720")) {
            vq = 720;
        } else if (videoQuality.endsWith("1080")) {
            vq = 1080;
        } else if (videoQuality.endsWith("2k")) {
            vq = 1440;
        } else if (videoQuality.endsWith("4k")) {
            vq = 2160;
        } else {
            vq = 1080;
        }
        int w;
        int h;

        // Landscape ratios fix the height and derive the width, portrait ratios do the reverse,
        // and a ratio of exactly 1 gives a square. The int cast truncates before alignment.
        if (ratio > 1.0f) {
            h = vq;
            w = (int) (h * ratio);
        } else if (ratio < 1.0f) {
            w = vq;
            h = (int) (w / ratio);
        } else {
            w = vq;
            h = vq;
        }
        // Each side is rounded to the nearest multiple of 16, so it can move up or down. Example:
        // 1080 with ratio 0.75 gives 1080x1440, and 1080/16 = 67.5 rounds to 68, giving 1088x1440.
        if ((w % 16) != 0) {
            float r = w * 1.0f / 16.0f;
            w = Math.round(r) * 16;
        }
        if ((h % 16) != 0) {
            float r = h * 1.0f / 16.0f;
            h = Math.round(r) * 16;
        }
        return new Point(w, h);
    }

    /**
     * requestQuality picks the frame size through getTargetSize. quality must be the name of a
     * VideoQuality constant, otherwise valueOf throws IllegalArgumentException. duration is in
     * milliseconds.
     */
    public static String estimateFileSize(String requestQuality,
                                          String quality,
                                          float ratio,
                                          double frameRate,
                                          int duration) {
        Point p = VideoUtils.getTargetSize(requestQuality, ratio);
        int w = p.x;
        int h = p.y;
        VideoQuality videoQuality = VideoQuality.valueOf(quality);
        // A fixed 128,000 is added to the bitrate, and duration is cut to whole seconds first, so
        // anything under 1000 ms estimates 0 bytes. Example: 10,000,000 for 60,000 ms gives
        // 10,128,000 x 60 / 8 = 75,960,000 bytes.
        long bitrate = VideoUtils.calculateBitRate(w, h,
                frameRate,
                videoQuality);
        //bitrate是以bps为单位, 需要转成Byte
        long totalBytes = (long) (bitrate + 128 * 1000) * (duration / 1000L) / 8L;
        Logger.debug("VideoUtils","w:" + w
                + " h:" + h
                + " bitRate:" + bitrate
                + " totalBytes:" + totalBytes
                + " frameRate:" + frameRate);
        return FormatUtils.formatFileSize(totalBytes);
    }

    /**
     * Fills frameOffsets with each track's start offset and returns the total. A track's length is
     * keyFrameInterval minus bitrate. infos needs at least as many entries as frameOffsets, and
     * frameOffsets needs at least one, since index 0 is always written. A null array returns 0.
     */
    public static int computeFrameOffsets(VideoTrackInfo[] infos, int[] frameOffsets) {
        int dur = 0;
        if (frameOffsets == null) {
            return dur;
        }
        // First pass stores each track's length in its slot and adds it to the total.
        for (int i = 0; i < frameOffsets.length; i++) {
            VideoTrackInfo t = infos[i];
            int val = t.keyFrameInterval - t.bitrate;
            dur += val;
            frameOffsets[i] = val;
        }
        int last = 0;
        // Turns lengths into exclusive prefix sums, with last carrying the value being
        // overwritten. Example: lengths 3000, 2000, 4000 become 0, 3000, 5000, and 9000 is
        // returned.
        for (int k = 1; k < frameOffsets.length; k++) {
            int val = frameOffsets[k];
            frameOffsets[k] = frameOffsets[k - 1] + last;
            last = val;
        }
        // The loop never writes index 0, which still holds its own length, so it is reset here.
        frameOffsets[0] = 0;
        return dur;
    }

    /**
     * A field is set only when the retriever reports that key, so missing keys leave it as it was.
     * Width and height are mirrored into scaleX and scaleY, and the duration in ms is stored in
     * both keyFrameInterval and durationMs. A non-numeric string throws NumberFormatException,
     * which parseVideoInfo catches.
     */
    private static void readVideoMetadata(MediaMetadataRetriever retriever, VideoTrackInfo trackInfo) {
        String widthStr = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
        if (widthStr != null) {
            trackInfo.width = Float.parseFloat(widthStr);
            trackInfo.scaleX = trackInfo.width;
        }
        String heightStr = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
        if (heightStr != null) {
            trackInfo.height = Float.parseFloat(heightStr);
            trackInfo.scaleY = trackInfo.height;
        }
        String durationStr = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
        if (durationStr != null) {
            trackInfo.keyFrameInterval = trackInfo.durationMs = Integer.parseInt(durationStr);
        }
        String rotation = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
        if (rotation != null) {
            trackInfo.rotation = Float.parseFloat(rotation);
        }
        String mhav = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_HAS_AUDIO);
        // Only the exact string yes counts as true; null or any other value gives false.
        trackInfo.hasAudio = mhav != null && mhav.equals("yes");

        String mhvv = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_HAS_VIDEO);
        trackInfo.hasVideo = mhvv != null && mhvv.equals("yes");
    }

    /**
     * Keeps every UriMediaOverlay, subclasses included, in input order in a new list; a null list
     * throws.
     */
    public static List<UriMediaOverlay> filterPhotoItems(List<ImageTransformBase> containers) {
        List<UriMediaOverlay> photoList = new ArrayList<>();
        for (ImageTransformBase tran : containers) {
            if (tran instanceof  UriMediaOverlay) {
                photoList.add((UriMediaOverlay) tran);
            }
        }
        return photoList;
    }

    /**
     * Same scan as filterPhotoItems but for NamedUriOverlay, so an object of both types would land
     * in both lists.
     */
    public static List<NamedUriOverlay> filterVideoItems(List<ImageTransformBase> containers) {
        List<NamedUriOverlay> videoList = new ArrayList<>();
        for (ImageTransformBase tran : containers) {
            if (tran instanceof  NamedUriOverlay) {
                videoList.add((NamedUriOverlay) tran);
            }
        }
        return videoList;
    }

    /**
     * 检查MP4文件是否有效
     * 通过扫描顶层box，检查是否同时存在ftyp和moov box
     * 
     * @param file 要检查的MP4文件
     * @return 如果文件看起来是有效的MP4返回true，否则返回false
     */
    public static boolean isValidMp4(File file) {
        if (!file.exists() || file.length() < 1024) { // 至少要有1KB大小
            Logger.debug("VideoUtils", "MP4 validation failed: file too small or doesn't exist");
            return false;
        }
        
        // Each top-level box starts with an 8-byte header, a 32-bit big-endian size followed by a
        // 4-character type. The scan jumps from box to box until both ftyp and moov have been
        // seen, in either order.
        try (RandomAccessFile raf = new RandomAccessFile(file, "r")) {
            long fileSize = raf.length();
            boolean foundFtyp = false;
            boolean foundMoov = false;

            // 依次扫描box
            while (raf.getFilePointer() < fileSize - 8) {
                byte[] header = new byte[8];
                // A short read ends the scan as a failure instead of throwing.
                if (raf.read(header) < 8) {
                    break;
                }

                // 检查box长度和类型
                long boxSize = ((long)(header[0] & 0xFF) << 24) | 
                              ((long)(header[1] & 0xFF) << 16) | 
                              ((long)(header[2] & 0xFF) << 8) | 
                              (header[3] & 0xFF);
                String boxType = new String(header, 4, 4, StandardCharsets.US_ASCII);

                if ("ftyp".equals(boxType)) {
                    foundFtyp = true;
                    Logger.debug("VideoUtils", "MP4 validation: found ftyp box");
                } else if ("moov".equals(boxType)) {
                    foundMoov = true;
                    Logger.debug("VideoUtils", "MP4 validation: found moov box");
                }

                if (foundFtyp && foundMoov) {
                    Logger.debug("VideoUtils", "MP4 validation: PASSED - has both ftyp and moov boxes");
                    return true;
                }

                // 跳到下一个box
                if (boxSize > 8 && raf.getFilePointer() + boxSize - 8 <= fileSize) {
                    // The size includes its own header, so the skip is size minus 8. A size of 8
                    // or less, or a box running past the end of the file, stops the scan, so a
                    // moov after such a box is never reached.
                    raf.seek(raf.getFilePointer() + boxSize - 8);
                } else {
                    break;
                }
            }

            // Names whichever of the two box types was not reached, for the debug and crash logs.
            String missing = "";
            if (!foundFtyp) missing += "ftyp ";
            if (!foundMoov) missing += "moov ";
            Logger.debug("VideoUtils", "MP4 validation: FAILED - missing boxes: " + missing);
            CrashReporter.log("MP4 validation: FAILED - missing boxes: " + missing);
            return false;
        } catch (Exception e) {
            // Any read error counts as an invalid file instead of propagating.
            CrashReporter.log("MP4 validation: FAILED - exception: " + e.getMessage());
            return false;
        }
    }

    /**
     * True only for a non-null track that reports a video stream with positive width, height and
     * duration, so audio-only files fail even when they have a duration.
     */
    public static boolean isValidVideoInfo(VideoTrackInfo videoInfo) {
        return videoInfo != null && videoInfo.hasVideo && videoInfo.width > 0 && videoInfo.height > 0 && videoInfo.durationMs > 0;
    }

    /**
     * Always returns a VideoTrackInfo, never null. On failure, whatever fields were read so far
     * are kept, possibly none, and the error text goes into sb, which must be non-null. The path
     * route is used when legacy storage allows it and the file exists; otherwise the uri is opened
     * through the content resolver.
     */
    public static VideoTrackInfo parseVideoInfo(Context ctx, Uri videoUri, StringBuilder sb) {
        VideoTrackInfo meta = new VideoTrackInfo();
        MediaMetadataRetriever retriever = null;
        ParcelFileDescriptor pfd = null;
        String path = UriUtils.getFilePath(videoUri);
        Logger.debug("VideoUtils","parseVideo:" + videoUri);
        Logger.debug("VideoUtils","path:" + path);
        boolean isLegacy = PackageUtils.canUseLegacyStorage(path);
        Logger.debug("VideoUtils","isLegacy:" + isLegacy);
        sb.append(" path:").append(path).append(" isLegacy:").append(isLegacy);
        try {
            retriever = new MediaMetadataRetriever();
            if (path != null && isLegacy && new File(path).exists()) {
                File srcf = new File(path);
                sb.append(" canRead:").append(srcf.canRead()).append(" exists:").append(srcf.exists());
                meta.uri = videoUri;
                retriever.setDataSource(path);
                readVideoMetadata(retriever, meta);
            } else if (videoUri != null) {
                // The descriptor is kept open until finally while the retriever reads from it. A
                // null uri with no usable path skips both branches and leaves meta empty.
                pfd = ctx.getContentResolver().openFileDescriptor(videoUri, "r");
                meta.uri = videoUri;
                Logger.debug("VideoUtils","setDataSource()");
                retriever.setDataSource(pfd.getFileDescriptor());
                Logger.debug("VideoUtils","setDataSource() done");
                readVideoMetadata(retriever, meta);
            }
        } catch (Exception e) {
            e.printStackTrace();
            sb.append(" parseVideo:").append(e.getMessage());
        } finally {
            // Release the MediaMetadataRetriever instance and the file descriptor
            if (retriever != null) {
                // Both resources are released whether or not reading succeeded; a failure here is
                // only printed.
                try {
                    retriever.release();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (pfd != null) {
                try {
                    pfd.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // sb and the log get the metadata before the rotation swap below, so they show the
            // stored orientation.
            sb.append(meta.toString());
            Logger.debug("VideoUtils",meta.toString());
        }

        // A rotation of 90 or 270 degrees swaps width and height to match the displayed frame, so
        // 1920x1080 at 90 becomes 1080x1920. scaleX and scaleY keep the unswapped values.
        if ((meta.rotation % 180.0f) != 0.0f) {
            float pt = meta.width;
            meta.width = meta.height;
            meta.height = pt;
        }
        return meta;
    }
}
