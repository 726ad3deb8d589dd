/*
 * Four int constants, each assigned once in the static initializer and read by name.
 */
package app.photopreview;

public abstract class ColorResIds
{
	public static final int photoAccent;
	public static final int photoHighlight;
	public static final int photoMenuAccent;
	public static final int photoMenuItemSpacing;

	static
	{
		photoAccent = 2131099700;
		photoHighlight = 2131099702;
		photoMenuAccent = 2131099703;
		photoMenuItemSpacing = 2131099704;
	}
}
