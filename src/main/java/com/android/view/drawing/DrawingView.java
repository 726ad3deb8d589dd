/*
 * Finger-drawing view that paints into an offscreen ARGB bitmap and copies it to the screen in
 * onDraw. initPaints creates that bitmap from getWidth and getHeight, so it must run after layout
 * and before setBrush, which only configures an existing stroke paint. Touch events draw smoothed
 * paths or stamp the pattern bitmap into the offscreen canvas. Each finished stroke or pattern run
 * is handed to the undo manager, which undo and redo use to repaint the canvas. resetBrush
 * disables drawing until initPaints and setBrush run again.
 */
package com.android.view.drawing;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import ec.UnReManager;

import logging.Logger;

import java.util.ArrayList;
import java.util.List;

import crashlog.CrashReporter;

public class DrawingView extends View {

	// drawing path
	private Path path;
	// drawing and canvas paint
	private Paint bitmapPaint;
	private Paint strokePaint;

	// -1 disables touch drawing; 1 and 3 draw paths (3 erases), 2 stamps the pattern bitmap
	private int brushMode;
	private float lastY;
	private float lastX;
	// canvas
	private Bitmap drawBitmap;
	// canvas
	private Canvas drawCanvas;
	private Bitmap patternBitmap;
	private PorterDuffXfermode clearXfermode;
	private PorterDuffXfermode overXfermode;
	/**
	 * Stamp positions added during ACTION_MOVE of the current pattern gesture; created on
	 * ACTION_DOWN and set to null on ACTION_UP.
	 */
	private List points;

	private UnReManager undoManager;

	public void clearCanvas() {
		// CLEAR mode makes every pixel transparent regardless of the colour; the undo manager is
		// not touched.
		drawCanvas.drawColor(0, PorterDuff.Mode.CLEAR);
		invalidate();
	}

	public void initPaints() {
		Logger.log("DrawingView", "init: ");

		if (clearXfermode == null) {
			clearXfermode = new PorterDuffXfermode(PorterDuff.Mode.CLEAR);
		}

		if (overXfermode == null) {
			overXfermode = new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER);
		}

		// The bitmap is created only once; a zero width or height makes createBitmap throw, so
		// this must run after the view is measured.
		if (drawBitmap == null) {
			drawBitmap = Bitmap.createBitmap(getWidth(), getHeight(),
					Bitmap.Config.ARGB_8888);
			drawCanvas = new Canvas(drawBitmap);
			drawCanvas.drawColor(Color.TRANSPARENT);
		}

		// New paints are created on each call, so colour, width and xfermode from an earlier
		// setBrush are lost and setBrush must run again.
		bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
		strokePaint = new Paint();
		strokePaint.setAntiAlias(true);
		strokePaint.setDither(true);
		strokePaint.setFilterBitmap(true);
		strokePaint.setStyle(Paint.Style.STROKE);
		strokePaint.setStrokeJoin(Paint.Join.ROUND);
		strokePaint.setStrokeCap(Paint.Cap.ROUND);
	}

	public void undo() {
		// Undo and redo are ignored while the brush is reset, because the undo manager repaints
		// with the stroke paint.
		if (strokePaint != null) {
			undoManager.undo(drawCanvas, strokePaint);
			this.invalidate();
		}
	}

	public void redo() {
		if (strokePaint != null) {
			undoManager.redo(drawBitmap, drawCanvas, strokePaint);
			this.invalidate();
		}
	}

	public DrawingView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public DrawingView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void resetBrush() {
		brushMode = -1;
		bitmapPaint = null;
		strokePaint = null;
	}

	public void setBrush(int color, int strokeWidth, Bitmap bitmap, int mode) {
		Logger.log("DrawingView", Integer.toHexString(color));
		brushMode = mode;
		if (strokePaint != null) {
			// Mode 3 erases: CLEAR turns the pixels under the stroke transparent, while every
			// other mode paints over them.
			if (mode == 3) {
				strokePaint.setXfermode(clearXfermode);
			} else {
				strokePaint.setXfermode(overXfermode);
			}

			// The pattern is replaced only in mode 2; other modes keep the previous pattern.
			if (mode == 2) {
				patternBitmap = bitmap;
			}
			strokePaint.setColor(color);
			strokePaint.setStrokeWidth(strokeWidth);
		}
	}

	public Bitmap getBitmap() {
		return drawBitmap;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (drawBitmap != null) {
			try {
				// Any exception while drawing is logged and reported, so the frame is skipped
				// instead of crashing.
				canvas.drawBitmap(drawBitmap, 0, 0, bitmapPaint);
			} catch (Exception e) {
				e.printStackTrace();
				CrashReporter.logException(e);
			}
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		Logger.log("DrawingView", "onSizeChanged() " + w + " " + h + " " + oldw
				+ " " + oldh);
		// Only an existing bitmap is replaced, and its content is discarded rather than scaled;
		// before initPaints the bitmap is still null and initPaints sizes it instead.
		if (drawBitmap != null && w > 0 && h > 0) {
			drawBitmap.recycle();
			drawBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
			drawCanvas = new Canvas(drawBitmap);
			drawCanvas.drawColor(Color.TRANSPARENT);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Mode -1 ignores touches, and the path modes also need a stroke paint; returning false
		// lets the event go to other handlers.
		if (brushMode == -1 || (strokePaint == null && (brushMode == 1 || brushMode == 3))) {
			return false;
		}

		float touchX = event.getX();
		float touchY = event.getY();

		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				if (brushMode != 1 && brushMode != 3) {
					if (brushMode == 2 && patternBitmap != null) {
						points = new ArrayList();
						// The stamp is drawn with its top-left corner at the touch point.
						drawCanvas.drawBitmap(patternBitmap, touchX, touchY, strokePaint);
						lastX = touchX;
						lastY = touchY;
					}
				} else {
					path = new Path();
					path.reset();
					path.moveTo(touchX, touchY);
					lastX = touchX;
					lastY = touchY;
					drawCanvas.drawPath(path, strokePaint);
				}
			break;

			case MotionEvent.ACTION_MOVE:
				float dx = Math.abs(touchX - lastX);
				float dy = Math.abs(touchY - lastY);

				if (brushMode != 1 && brushMode != 3) {
					if (brushMode == 2 && patternBitmap != null) {
						int stripe = 80;
						// A new stamp is placed only after moving more than 80 px on either axis
						// from the last one; from (0,0), a move to (81,10) stamps but a move to
						// (80,80) does not.
						if (dx > stripe || dy > stripe) {
							drawCanvas.drawBitmap(patternBitmap, touchX, touchY, strokePaint);
							points.add(new PointF(touchX, touchY));
							lastX = touchX;
							lastY = touchY;
						}
					}
				} else if (path != null) {
					// Moves under 4 px on both axes are skipped. The curve uses the last point as
					// its control and ends at the midpoint, so with last (0,0) and touch (10,20)
					// the curve ends at (5,10).
					if (dx >= 4 || dy >= 4) {
						path.quadTo(lastX, lastY, (touchX + lastX) / 2, (touchY + lastY) / 2);
						lastX = touchX;
						lastY = touchY;
					}
					drawCanvas.drawPath(path, strokePaint);
				}
			break;

			case MotionEvent.ACTION_UP:
			if (brushMode != 1 && brushMode != 3) {
				if (brushMode == 2 && points != null && patternBitmap != null) {
					undoManager.addPatternPoints(points, patternBitmap);
				}
			} else if (path != null) {
				// Extends the path to the last accepted point, which the midpoint curves never
				// reached.
				path.lineTo(lastX, lastY);
				drawCanvas.drawPath(path, strokePaint);
				undoManager.addPath(path, strokePaint);
			}

			// reset points/path after save undo
			points = null;
			path = null;
		}

		// Also runs for actions that reach no case, such as cancel.
		invalidate();
		return true;
	}

	public void setUnReManager(UnReManager m) {
		this.undoManager = m;
	}
}
