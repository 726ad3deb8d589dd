/*
 * Extends the superclass's intent setup. When the INTENT_PARAMS extra is a TextStyleOptions, this
 * app's own package is granted read access to the source URI of each of its entries. Entries
 * without a URI are skipped. A failed grant is printed and skipped, so the remaining URIs are
 * still processed.
 */
package app.editor;

import android.content.Intent;
import android.net.Uri;
import android.os.Parcelable;

import java.util.List;

import app.text.TextStyleOptions;

import crop.CropState;

import logging.Logger;

public abstract class VideoGeneratorActivity extends app.ui2.VideoGeneratorActivity {

    @Override
    protected void addIntentFlags(Intent intent) {
        // The superclass runs first, so the grants are added on top of its flags.
        super.addIntentFlags(intent);

        Parcelable bgOptions = intent.getParcelableExtra("INTENT_PARAMS");
        if (bgOptions instanceof TextStyleOptions) {
            TextStyleOptions options = (TextStyleOptions) bgOptions;

            List<CropState> entries = options.getEntries();
            if(entries != null) {
                String packageName = getPackageName();
                for(CropState entry : entries) {
                    Uri uri = entry.getSourceUri();
                    if (uri != null) {
                        try {
                            grantUriPermission(packageName, uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            Logger.debug("VideoGenerator", "Successfully granted permission for URI: " + uri);
                        } catch (SecurityException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
    }
}
