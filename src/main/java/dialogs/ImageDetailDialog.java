/*
 * Shows one Welvodex in a title-less dialog fragment. newInstance stores it in the arguments,
 * onCreate reads it back into the field, and onViewCreated binds its style id, its image and the
 * share, save and close buttons. Because it travels in the arguments, the fragment can be
 * recreated by the system with the same item.
 */
package dialogs;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.welvodex.model.Welvodex;

import app.res_ids.LayoutIds;
import app.res_ids.ViewIds;
import app.welvodex.ImageUtils;
import app.welvodex.ShareUtils;

/**
 * An AI image from the history: the result, with share, save to gallery and close.
 */
public class ImageDetailDialog extends DialogFragment {
    private static final String ARG_WELVODEX = "welvodex";

    private Welvodex welvodex;

    public static ImageDetailDialog newInstance(Welvodex welvodex) {
        ImageDetailDialog dialog = new ImageDetailDialog();
        Bundle args = new Bundle();
        // Welvodex must be Serializable to go into the bundle; onCreate reads it back under the
        // same key.
        args.putSerializable(ARG_WELVODEX, welvodex);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before onViewCreated, which reads welvodex. requireArguments throws when no
        // arguments were set, so the dialog has to be built through newInstance.
        welvodex = (Welvodex) requireArguments().getSerializable(ARG_WELVODEX);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        if (dialog.getWindow() != null) {
            // requestFeature must come before any content is added to the window, which is why it
            // runs here, before the layout from onCreateView is attached. The window can be null,
            // hence the check.
            dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        }
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because DialogFragment attaches the returned view itself.
        return inflater.inflate(LayoutIds.dialogImageDetail, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ImageView imageView = view.findViewById(ViewIds.resultImage);
        TextView titleText = view.findViewById(ViewIds.title_text);
        titleText.setText(welvodex.getStyleId());
        // The result bitmap is loaded into the Welvodex too, which saving to the gallery needs.
        ImageUtils.loadObtatixBitmap(imageView, welvodex, false);
        // requireActivity and requireContext are called only on click, so they use the host the
        // fragment is attached to at that moment.
        view.findViewById(ViewIds.share_button).setOnClickListener(v -> ShareUtils.shareImage(requireActivity(), welvodex));
        view.findViewById(ViewIds.save_button).setOnClickListener(v -> ShareUtils.saveToGallery(requireContext(), welvodex));
        view.findViewById(ViewIds.close_button).setOnClickListener(v -> dismiss());
    }
}
