package app.ads;

import com.brivovia.videocollage.R;

/**
 * Layouts of the exit dialog.
 */
public abstract class DialogLayoutIds {

    public static final int exitDialogLayout = R.layout.dialog_exit;
}
