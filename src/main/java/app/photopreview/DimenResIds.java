/*
 * itemPadding comes from the generated R class. The other two constants are set in the static
 * initializer.
 */
package app.photopreview;

public abstract class DimenResIds
{
	public static final int photoBorderPadding;
	public static final int photoBorderPaddingLarge;
	public static final int itemPadding = R.dimen.template_item_padding;

	static
	{
		photoBorderPadding = 2131166286;
		photoBorderPaddingLarge = 2131166287;
	}
}
