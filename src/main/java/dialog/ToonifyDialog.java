/*
 * Keeps one AlertDialog per instance, built from string ids on the first show and reused
 * afterwards; dismiss does nothing before the first show.
 */
package dialog;

import android.app.Activity;

import androidx.appcompat.app.AlertDialog;

import app.res_ids.StringIds2;
import dialogs.AlertBuilder;

/**
 * Asks whether the previewed photo should be sent to AI styling. Apply goes to the listener; the
 * dialog is built on first show and reused.
 */
public class ToonifyDialog {

    public interface ObtatixDialogListener {
        void onApply();
    }

    private final Activity activity;
    private ObtatixDialogListener listener;
    private AlertDialog dialog;

    public ToonifyDialog(Activity activity) {
        this.activity = activity;
    }

    public void setListener(ObtatixDialogListener listener) {
        this.listener = listener;
    }

    public void show() {
        if (dialog == null) {
            dialog = new AlertBuilder(activity)
                    .setTitle(StringIds2.toonifyTitle)
                    .setMessage(StringIds2.toonifyMessage)
                    .setNegativeButton(android.R.string.cancel, (d, which) -> d.dismiss())
                    .setPositiveButton(StringIds2.toonifyApply, (d, which) -> {
                        // The listener field is read at click time, so setListener after show
                        // still takes effect; with none set, Apply does nothing here.
                        if (listener != null) {
                            listener.onApply();
                        }
                    })
                    .create();
        }
        dialog.show();
    }

    public void dismiss() {
        // dialog stays null until the first show, and only a showing dialog is dismissed, so
        // repeated calls do nothing.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
