package dialog;

import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

/**
 * A message with a title and a single button that closes the dialog.
 */
public class MessageDialog extends AlertDialog {

    public MessageDialog(Context context, String title, String message, String buttonText) {
        super(context);
        setTitle(title);
        setMessage(message);
        setButton(DialogInterface.BUTTON_POSITIVE, buttonText, (dialog, which) -> dialog.dismiss());
    }
}
