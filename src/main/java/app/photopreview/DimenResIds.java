package app.photopreview;

/**
 * Dimension resource ids fixed in a static block. They must match the app's resources.
 */
public abstract class DimenResIds
{
	public static final int dimenA;
	public static final int dimenB;
	public static final int itemPadding = R.dimen.template_item_padding;

	static
	{
		dimenA = 2131166286;
		dimenB = 2131166287;
	}
}
