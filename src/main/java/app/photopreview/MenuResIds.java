/*
 * Holds the id that onCreateOptionsMenu inflates for the photo preview.
 */
package app.photopreview;

public abstract class MenuResIds
{
	public static final int photoPreview;

	static
	{
		photoPreview = 2131689477;
	}
}
