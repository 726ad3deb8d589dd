/*
 * A color filter that paints one color over the drawn content while keeping the content's alpha
 * (SRC_ATOP).
 */
package view.state;

import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;

public class TintFilter extends PorterDuffColorFilter {
	
	public TintFilter(int color) {
		super(color, PorterDuff.Mode.SRC_ATOP);
	}
	
}
