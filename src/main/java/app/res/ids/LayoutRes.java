/*
 * Holds three fixed layout resource ids, each assigned once in a static initializer.
 */
package app.res.ids;

/**
 * Layout resource ids.
 */
public abstract class LayoutRes {

	public static final int fragmentSimple;
	public static final int fragmentSquareBackground;
	public static final int fragmentSquareAdjust;

	static {
		fragmentSimple = 2131558522;
		fragmentSquareBackground = 2131558535;
		fragmentSquareAdjust = 2131558544;
	}
}
