package com.jaygoo.widget;

/*
 * Stand-in for the change listener of the Jay-Goo RangeSeekBar library, which is published on
 * JitPack only and so cannot come from Maven Central. It has the three callbacks that the app's
 * listeners implement: a value change of either thumb, and the start and end of a thumb drag.
 */
public interface OnRangeChangedListener {

    /**
     * Called whenever a value changes. isFromUser is true for a drag and false for
     * {@link RangeSeekBar#setProgress(float, float)}.
     */
    void onRangeChanged(RangeSeekBar view, float leftValue, float rightValue, boolean isFromUser);

    /** Called when a drag of the left (isLeft true) or right thumb begins. */
    void onStartTrackingTouch(RangeSeekBar view, boolean isLeft);

    /** Called when that drag ends. */
    void onStopTrackingTouch(RangeSeekBar view, boolean isLeft);
}
