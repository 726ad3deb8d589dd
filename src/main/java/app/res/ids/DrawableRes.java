/*
 * Holds three fixed drawable resource ids, each assigned once in a static initializer.
 */
package app.res.ids;

/**
 * Drawable resource ids.
 */
public abstract class DrawableRes {

	public static final int squareColorSpectrum;
	public static final int squareDrawModeFit;
	public static final int squareDrawModeFill;

	static {
		squareColorSpectrum = 2131230941;
		squareDrawModeFit = 2131231359;
		squareDrawModeFill = 2131231360;
	}
}
