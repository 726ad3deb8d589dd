package app.res.ids;

/**
 * Layout resource ids.
 */
public abstract class LayoutRes {

	/**
	 * These are assigned in the static block, so they are not compile-time constants and cannot be
	 * used as switch labels.
	 */
	public static final int layoutOne;
	public static final int layoutTwo;
	public static final int layoutThree;

	static {
		layoutOne = 2131558522;
		layoutTwo = 2131558535;
		layoutThree = 2131558544;
	}
}
