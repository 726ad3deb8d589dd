package com.android.view;

import android.content.Context;
import android.util.AttributeSet;

import hr.BaseSegmentedGroup;

public class SegmentedGroup extends BaseSegmentedGroup {

    /**
     * Two-argument constructor lets layouts inflate this view from XML.
     */
    public SegmentedGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
