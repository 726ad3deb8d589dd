/*
 * Builds an ACTION_SEND intent with the video uri and, when present, the post's name as text, then
 * opens the system chooser with it.
 */
package app.media;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.aldalio.community.network.model.Post;

/**
 * Shares a post's downloaded video through the system chooser.
 */
public final class ShareHelper {

    public static void share(Activity activity, Post post, Uri videoUri) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("video/mp4");
        intent.putExtra(Intent.EXTRA_STREAM, videoUri);
        if (post.getName() != null) intent.putExtra(Intent.EXTRA_TEXT, post.getName());
        // Grants the chosen app read access to videoUri for this share.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivity(Intent.createChooser(intent, null));
    }
}
