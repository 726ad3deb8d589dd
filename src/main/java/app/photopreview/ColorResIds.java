package app.photopreview;

/**
 * Color resource ids fixed in a static block. They must match the app's resources.
 */
public abstract class ColorResIds
{
	public static final int colorA;
	public static final int colorB;
	public static final int colorC;
	public static final int colorD;

	static
	{
		colorA = 2131099700;
		colorB = 2131099702;
		colorC = 2131099703;
		colorD = 2131099704;
	}
}
