/*
 * Shows a dialog for one Style, with its name as the title, its description as the text, and a
 * thumbnail loaded from the file named by the style's thumb name. Its OK button only dismisses the
 * dialog.
 */
package app.welvodex;

import android.app.Activity;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvodex.model.Style;

import app.res_ids.LayoutIds;
import app.res_ids.ViewIds;

import app.media2.FileUtils;

import dialogs.AlertBuilder;

import imageloader.ImageLoader;

public abstract class StyleInfoDialog {
	
	public static void showStyleInfo(Activity activity, Style style) {
		AlertBuilder builder = new AlertBuilder(activity);
		View view = activity.getLayoutInflater().inflate(LayoutIds.dialogStyle, null);

		builder.setView(view);
		ImageView imageView = view.findViewById(ViewIds.styleInfoImageView);
		TextView textView = view.findViewById(ViewIds.styleInfoTextView);
		textView.setText(style.getDescription());
		// The image is read from local storage under /Welvodex/Styles/, not from the network.
		Uri uri = Uri.fromFile(FileUtils.getExternalFile("/Welvodex/Styles/", style.getThumbName(), false));
		// The same 1920 is passed to the image loader as both the target width and the target
		// height.
		int size = 1920;
		ImageLoader.loadUri(activity, uri, imageView, null, size, size, 0);
		builder.setTitle(style.getName());
		builder.setPositiveButton(android.R.string.ok, (dialog, which) -> {
			dialog.dismiss();
		});

		builder.create().show();
	}
}
