/*
 * Aliases six R.id view ids under short constant names; each field holds the same int, so either
 * works in findViewById.
 */
package designres;

import com.brivovia.videocollage.R;

public abstract class DesignItemIds {
    public static final int thumbnail = R.id.thumbnail;
    public static final int title = R.id.title;
    public static final int groupTitle = R.id.group_title;
    public static final int groupList = R.id.group_list;
    public static final int designsList = R.id.designs_list;
    public static final int progressView = R.id.progress_view;
}
