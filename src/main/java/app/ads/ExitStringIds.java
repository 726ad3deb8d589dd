package app.ads;

import com.brivovia.videocollage.R;

/**
 * Strings of the exit dialog.
 */
public abstract class ExitStringIds {

    public static final int adUnitId = R.string.ad_unit_native_exit;
}
