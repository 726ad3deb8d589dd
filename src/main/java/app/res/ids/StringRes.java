/*
 * Holds one fixed string resource id, set in a static initializer.
 */
package app.res.ids;

/**
 * String resource ids.
 */
public abstract class StringRes {

	public static final int squareAllCells;

	static {
		squareAllCells = 2132017185;
	}
}
