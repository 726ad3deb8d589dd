/*
 * Re-exports three layout resource ids under short names, so callers need not reference R
 * directly.
 */
package designres;

import com.brivovia.videocollage.R;

public abstract class AdapterLayouts {
    public static final int designItem = R.layout.design_item;
    public static final int designGroupItem = R.layout.design_group_item;
    public static final int activityDesigns = R.layout.activity_designs;
}
