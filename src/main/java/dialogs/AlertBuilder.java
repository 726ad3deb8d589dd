package dialogs;

import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

/**
 * The app's alert dialog builder: a Material alert dialog, in the theme given (the app's dialog
 * theme, app.ui2.ColorIds.DIALOG_THEME) or the context's.
 */
public class AlertBuilder extends MaterialAlertDialogBuilder {

    public AlertBuilder(Context context) {
        super(context);
    }

    public AlertBuilder(Context context, int themeResId) {
        super(context, themeResId);
    }

    public AlertBuilder setTitleRes(int titleId) {
        setTitle(titleId);
        return this;
    }

    public AlertBuilder setMessageText(CharSequence message) {
        setMessage(message);
        return this;
    }

    public AlertBuilder setCancelListener(DialogInterface.OnCancelListener listener) {
        setOnCancelListener(listener);
        return this;
    }

    /** Creates the dialog and shows it. */
    public AlertDialog showDialog() {
        return show();
    }
}
