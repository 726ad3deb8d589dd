/*
 * Layout resource ids as constants: one raw literal and two taken from the generated R class.
 */
package app.base;

public abstract class LayoutIds {

    public static final int layoutResId = 2130903101;

    public static final int ratingLayout = R.layout.rating_layout;
    public static final int featureRow = R.layout.purchase_feature_row;

}
