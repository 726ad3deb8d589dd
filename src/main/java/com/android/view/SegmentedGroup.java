/*
 * Subclass of the library SegmentedGroup that adds no behaviour; the inflation constructor
 * forwards context and attributes.
 */
package com.android.view;

import android.content.Context;
import android.util.AttributeSet;


public class SegmentedGroup extends info.hoang8f.android.segmented.SegmentedGroup {

    public SegmentedGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
