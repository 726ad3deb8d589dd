/*
 * Exposes layout resource ids as static final fields, set once when the class is initialized by
 * copying them from the generated resource class; the abstract class only holds these values.
 */
package app.shop.resourceids;

public abstract class LayoutIds {
    public final static int itemLayoutId;
    public final static int headerLayoutId;
    public final static int rowLayoutId;
    public final static int footerLayoutId;
    public final static int slideshowLayoutId;
    public final static int mainPanelLayoutId;
    public final static int speedPanelLayoutId;

    static {
        // Assigned here rather than at the declaration, so the fields are not compile-time
        // constants that other classes would inline.
        itemLayoutId =  shop.resourceids.R.layout.resource_item_view;
        headerLayoutId =  shop.resourceids.R.layout.category_group_view;
        rowLayoutId =  shop.resourceids.R.layout.category_group_item_view;
        footerLayoutId =  shop.resourceids.R.layout.loading_view;
        slideshowLayoutId = shop.resourceids.R.layout.activity_slideshow;
        mainPanelLayoutId = shop.resourceids.R.layout.panel_slideshow_main;
        speedPanelLayoutId = shop.resourceids.R.layout.panel_slideshow_speed;
    }
}
