/*
 * Subclass of BaseLinePageIndicator that adds no behaviour; the inflation constructor forwards
 * context and attributes.
 */
package com.android.view;

import android.content.Context;
import android.util.AttributeSet;

import gl.BaseLinePageIndicator;

public class LinePageIndicator extends BaseLinePageIndicator {
    public LinePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
