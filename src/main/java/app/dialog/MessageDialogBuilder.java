package app.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Message;

import androidx.appcompat.app.AlertDialog;

/**
 * A title, a message and two buttons, all string resources. The button pressed is put in the
 * message's arg1 (DialogInterface.BUTTON_POSITIVE or BUTTON_NEGATIVE) and the message is sent to
 * its handler. Closing the dialog without a button sends nothing.
 */
public class MessageDialogBuilder extends AlertDialog.Builder {

    public MessageDialogBuilder(Context context, int titleRes, int messageRes, int negativeRes, int positiveRes, Message result) {
        super(context);
        DialogInterface.OnClickListener onClick = (dialog, which) -> {
            result.arg1 = which;
            result.sendToTarget();
        };
        setTitle(titleRes);
        setMessage(messageRes);
        setNegativeButton(negativeRes, onClick);
        setPositiveButton(positiveRes, onClick);
    }
}
