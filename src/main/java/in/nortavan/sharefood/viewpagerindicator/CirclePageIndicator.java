/*
 * Draws one circle per page of an attached ViewPager, centred as a row across the view, with the
 * selected page's circle filled and the others outlined. Nothing is drawn until setViewPager has
 * been called and the pager has an adapter. The page listener registered there keeps currentPage
 * in step with the pager and asks for a redraw on every selection, so onDraw only has to read the
 * count and the current index.
 */
package in.nortavan.sharefood.viewpagerindicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

import in.nortavan.sharefood.R;

/**
 * A row of dots under a ViewPager, one per page, centred; the current page's dot is filled.
 */
public class CirclePageIndicator extends View {
    private ViewPager viewPager;
    /**
     * Index of the filled circle; if it is outside 0..count-1, every circle is drawn outlined.
     */
    private int currentPage;
    private final float radius;
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CirclePageIndicator(Context context) {
        this(context, null);
    }

    public CirclePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 4dp in pixels, which sets all the geometry: at density 2 the radius is 8px, the stroke
        // 2px and the circle spacing 24px.
        radius = 4 * getResources().getDisplayMetrics().density;
        fillPaint.setColor(ContextCompat.getColor(context, R.color.green_color));
        strokePaint.setColor(ContextCompat.getColor(context, R.color.colorBlack_line));
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(radius / 4);
    }

    /**
     * Adds a listener to the pager (its other listeners stay) and draws from its current page.
     */
    public void setViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;
        currentPage = viewPager.getCurrentItem();
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                currentPage = position;
                invalidate();
            }
        });
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The width falls back to the suggested minimum, so the layout must give the width. The
        // height is a diameter plus a quarter more, leaving room for the stroke: radius 8 gives 16
        // + 4 = 20px, plus vertical padding.
        setMeasuredDimension(resolveSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize((int) (2 * radius + radius / 2) + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Also covers a pager whose adapter is set later. The listener only redraws on a page
        // change, so an adapter that arrives afterwards shows up at the next redraw.
        if (viewPager == null || viewPager.getAdapter() == null) {
            return;
        }
        int count = viewPager.getAdapter().getCount();
        float step = 3 * radius;
        // The first centre is shifted left by half of the row's span. For example, 3 pages, step
        // 24 and width 200 give x = (200 - 48) / 2 = 76, so the circles sit at 76, 100 and 124. A
        // count of 0 draws nothing.
        float x = (getWidth() - (count - 1) * step) / 2;
        // Vertically centred within the padded area, not the whole view.
        float y = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        for (int i = 0; i < count; i++) {
            canvas.drawCircle(x + i * step, y, radius, i == currentPage ? fillPaint : strokePaint);
        }
    }
}
