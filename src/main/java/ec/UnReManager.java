package ec;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.PorterDuff;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/**
 * Undo/redo history for DrawingView. Each step is a stroke path with a copy of its paint, or the
 * pattern stamps of one touch. Undo and redo clear the drawing and replay the remaining steps.
 * The listener gets (canUndo, canRedo) after every change.
 */
public class UnReManager {

    private final List<Object[]> done = new ArrayList<>();
    private final List<Object[]> undone = new ArrayList<>();
    private final Function2<Boolean, Boolean, Unit> listener;

    public UnReManager(Function2<Boolean, Boolean, Unit> listener) {
        this.listener = listener;
    }

    public void addPath(Path path, Paint paint) {
        // The view keeps changing its paint, so the step keeps the paint as it was.
        add(new Object[]{path, new Paint(paint)});
    }

    public void addPatternPoints(List points, Bitmap pattern) {
        add(new Object[]{points, pattern});
    }

    public void undo(Canvas canvas, Paint paint) {
        if (done.isEmpty()) return;
        undone.add(done.remove(done.size() - 1));
        canvas.drawColor(0, PorterDuff.Mode.CLEAR);
        replay(canvas, paint);
    }

    public void redo(Bitmap bitmap, Canvas canvas, Paint paint) {
        if (undone.isEmpty()) return;
        done.add(undone.remove(undone.size() - 1));
        bitmap.eraseColor(Color.TRANSPARENT);
        replay(canvas, paint);
    }

    private void add(Object[] step) {
        done.add(step);
        undone.clear();
        notifyListener();
    }

    /**
     * Stamps are drawn with the given paint, but without its blend mode, so an eraser brush does
     * not erase them.
     */
    private void replay(Canvas canvas, Paint paint) {
        Paint stampPaint = new Paint(paint);
        stampPaint.setXfermode(null);
        for (Object[] step : done) {
            if (step[0] instanceof Path) {
                canvas.drawPath((Path) step[0], (Paint) step[1]);
            } else {
                for (Object point : (List) step[0]) {
                    canvas.drawBitmap((Bitmap) step[1], ((PointF) point).x, ((PointF) point).y, stampPaint);
                }
            }
        }
        notifyListener();
    }

    private void notifyListener() {
        listener.invoke(!done.isEmpty(), !undone.isEmpty());
    }
}
