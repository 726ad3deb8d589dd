package app.audio;

import android.content.Context;
import android.net.Uri;

import app.media2.FileUtils;
import app.media2.FormatUtils;
import app.media2.UriUtils;
import app.media3.VideoTrackInfo;
import app.ui2.StringIds2;

import dialog.MessageDialog;

/**
 * Dialog that displays detailed information about a video.
 * Shows video dimensions, duration, file size, and path.
 */
public abstract class VideoInfoDialog {

    /**
     * Shows a dialog with detailed information about the specified video.
     * 
     * @param ctx The activity context
     * @param uri The URI of the video to get information about
     * @param sb StringBuilder to collect debugging information
     */
    public static void showVideoInfo(Context ctx, Uri uri, StringBuilder sb) {
        // A null uri shows nothing.
        if (uri == null) {
            return;
        }
        // parseVideoInfo appends diagnostics to sb and already swaps width and height for 90/270
        // rotation, so the resolution shown is the displayed orientation.
        VideoTrackInfo meta = VideoUtils.parseVideoInfo(ctx, uri, sb);
        if (meta == null) {
            return;
        }

        // No separator is added between a label and its value. The labels themselves must end with
        // one.
        String message = ctx.getString(StringIds2.video_resolution) + meta.width + "x" + meta.height + "\n"
                + ctx.getString(StringIds2.video_duration) + FormatUtils.formatTime(meta.durationMs) + "\n"
                + ctx.getString(StringIds2.video_size) + FileUtils.getFileSizeText(uri) + "\n"
                + ctx.getString(StringIds2.video_path) + UriUtils.getFilePath(uri);
        // An informational dialog with a single OK button.
        final MessageDialog dialog = new MessageDialog(ctx, ctx.getString(StringIds2.video_info_title), message, ctx.getString(android.R.string.ok));
        dialog.show();
    }

}
