/*
 * Keeps currentPage in step with the ViewPager it listens to and redraws on each change. onDraw
 * lays the lines out from the adapter's page count and the view's size. Page events are passed on
 * to the listener given to setOnPageChangeListener, so callers register there instead of on the
 * pager. setViewPager has to come first, because setCurrentItem uses the pager without a null
 * check.
 */
package gl;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import indicator.PageIndicator;

/**
 * Draws one short line per page of the bound ViewPager, centred, with the current page's line
 * highlighted.
 */
public class BaseLinePageIndicator extends View implements PageIndicator, ViewPager.OnPageChangeListener {

    private final Paint unselectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint selectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float lineWidth;
    private final float gapWidth;
    private ViewPager viewPager;
    private ViewPager.OnPageChangeListener listener;
    private int currentPage;

    public BaseLinePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        // Sizes are density-scaled dp: at density 3, a line is 36 px, a gap 12 px and the stroke 6
        // px.
        lineWidth = 12 * density;
        gapWidth = 4 * density;
        unselectedPaint.setColor(Color.LTGRAY);
        unselectedPaint.setStrokeWidth(2 * density);
        selectedPaint.setColor(Color.WHITE);
        selectedPaint.setStrokeWidth(2 * density);
    }

    @Override
    public void setViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;
        viewPager.addOnPageChangeListener(this);
        // Read after registering, so a pager that is already on a later page shows the right line
        // at once.
        currentPage = viewPager.getCurrentItem();
        invalidate();
    }

    @Override
    public void setCurrentItem(int item) {
        viewPager.setCurrentItem(item);
        currentPage = item;
        invalidate();
    }

    @Override
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing is drawn until a pager with an adapter is bound.
        if (viewPager == null || viewPager.getAdapter() == null) return;
        int count = viewPager.getAdapter().getCount();
        float left = (getWidth() - (count * lineWidth + (count - 1) * gapWidth)) / 2;
        float y = getHeight() / 2f;
        for (int i = 0; i < count; i++) {
            float x = left + i * (lineWidth + gapWidth);
            // A currentPage outside 0 to count-1 leaves every line unhighlighted.
            canvas.drawLine(x, y, x + lineWidth, y, i == currentPage ? selectedPaint : unselectedPaint);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (listener != null) listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
    }

    @Override
    public void onPageSelected(int position) {
        // The highlight moves only when a page is selected, not while it scrolls, since
        // onPageScrolled only forwards.
        currentPage = position;
        invalidate();
        if (listener != null) listener.onPageSelected(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (listener != null) listener.onPageScrollStateChanged(state);
    }
}
