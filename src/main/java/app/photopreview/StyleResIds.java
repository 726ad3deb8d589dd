/*
 * One int constant, assigned once in the static initializer.
 */
package app.photopreview;

public abstract class StyleResIds
{

	public static final int settings;

	static
	{
		settings = 2132213761;
	}

}
