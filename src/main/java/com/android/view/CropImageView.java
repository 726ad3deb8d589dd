/*
 * Subclass of BaseCropImageView that adds no behaviour; the inflation constructor forwards context
 * and attributes.
 */
package com.android.view;

import android.content.Context;
import android.util.AttributeSet;

import yk.BaseCropImageView;

public class CropImageView extends BaseCropImageView {
    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
