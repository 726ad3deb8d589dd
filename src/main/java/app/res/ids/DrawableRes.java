package app.res.ids;

/**
 * Drawable resource ids.
 */
public abstract class DrawableRes {

	/**
	 * These are assigned in the static block, so they are not compile-time constants and cannot be
	 * used as switch labels.
	 */
	public static final int drawableOne;
	public static final int drawableTwo;
	public static final int drawableThree;

	static {
		drawableOne = 2131230941;
		drawableTwo = 2131231359;
		drawableThree = 2131231360;
	}
}
