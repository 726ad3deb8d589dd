/*
 * Progress bar that draws vertical marker bars over its track at stored fractional positions.
 * addSegment, removeLastSegment and clearSegments edit the list and invalidate the view. onDraw
 * maps each fraction across the padded width. onFinishInflate sets the colour and width defaults,
 * so a bar built without inflation keeps width 0 until setMarkWidth is called.
 */
package com.android.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class SegProgressBar extends ProgressBar {
  private List segments = new LinkedList();
  private int markColor;
  private int markWidth;
  private Paint markPaint = new Paint();


  public SegProgressBar(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  /**
   * percent is a fraction of the inner width, not 0 to 100; 0.5 on a 200 px inner width puts the
   * mark 100 px right of the left padding.
   */
  public void addSegment(float percent) {
    segments.add(percent);
    invalidate();
  }

  public void clearSegments() {
    segments.clear();
    invalidate();
  }

  public void removeLastSegment() {
    if (segments.size() > 0) {
      segments.remove(segments.size() - 1);
      invalidate();
    }
  }

  @Override
  protected synchronized void onDraw(Canvas canvas) {
    super.onDraw(canvas);

    int xleft = this.getPaddingLeft();
    int xright = this.getWidth() - this.getPaddingRight();
    int ytop = this.getPaddingTop();
    int ybottom = this.getHeight() - this.getPaddingBottom();

    for (Iterator<Float> iterator = segments.iterator(); iterator.hasNext();) {
      float item = iterator.next();
      int x = (int) (xleft + (xright - xleft) * item);
      // The bar is centred on x using integer halves; markWidth 5 gives 2 px on each side, so the
      // bar is drawn 4 px wide.
      canvas.drawRect(x - (markWidth / 2), ytop, x + (markWidth / 2), ybottom, markPaint);
    }
  }

  @Override
  protected void onFinishInflate() {
    super.onFinishInflate();
    markColor = Color.WHITE;
    // Two density-independent pixels, so on a density 3.0 screen the width is 6 px.
    markWidth = (int) (getResources().getDisplayMetrics().density * 2);

    markPaint.setColor(markColor);
    markPaint.setStyle(Paint.Style.FILL);
  }

  public void setMarkColor(int color) {
    markColor = color;
    markPaint.setColor(color);
  }

  public void setMarkWidth(int markWidth) {
    this.markWidth = markWidth;
  }
}
