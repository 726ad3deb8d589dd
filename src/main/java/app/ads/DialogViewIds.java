/*
 * Static R.id constants for finding the exit dialog's template view, title and yes and no buttons.
 */
package app.ads;

import com.brivovia.videocollage.R;

/**
 * View ids of the exit dialog.
 */
public abstract class DialogViewIds {

    public static final int templateView = R.id.exit_template_view;

    public static final int titleText = R.id.exit_title;

    public static final int yesButton = R.id.exit_yes_button;

    public static final int noButton = R.id.exit_no_button;
}
