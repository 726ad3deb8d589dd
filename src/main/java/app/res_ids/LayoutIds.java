package app.res_ids;

import com.brivovia.videocollage.R;

/**
 * Layouts of the AI screens' dialogs and list items. Each aliases the generated R entry.
 */
public abstract class LayoutIds {

    public static final int dialogStyle = R.layout.dialog_ai_style;
    public static final int dialog_video_details = R.layout.dialog_video_details;
    public static final int dialogImageDetail = R.layout.dialog_image_detail;
    public static final int styleItem = R.layout.item_ai_style;
    public static final int templateItem = R.layout.item_ai_template;
    public static final int welvodexItem = R.layout.item_welvodex;
}
