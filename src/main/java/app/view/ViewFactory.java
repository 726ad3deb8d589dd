/*
 * Creates a view from an integer id and a width-to-height ratio.
 */
package app.view;

import android.view.View;

public interface ViewFactory {
    View createView(int id2, float ratioWH);
}
