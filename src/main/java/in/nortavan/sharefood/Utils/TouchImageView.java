/*
 * Drives the ImageView through its own Matrix. fitImage resets it to a centred fit whenever the
 * drawable or the view size changes, pinches multiply it by a factor clamped between 1 and
 * maxZoom, and drags translate it. After each scale or drag keepInView moves the image back so it
 * is centred or leaves no edge gap, and canScrollHorizontally reads the mapped image bounds.
 */
package in.nortavan.sharefood.Utils;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * An image fitted to the view that can be pinched up to the max zoom and dragged while zoomed.
 * A zoomed image keeps horizontal drags to itself until an edge is reached, so a ViewPager
 * around it turns the page only then.
 */
public class TouchImageView extends ImageView {
    private final Matrix matrix = new Matrix();
    /**
     * Relative to the fitted size; zoom 1 is the fit that fitImage sets.
     */
    private float maxZoom = 3f;
    private float zoom = 1f;
    private float lastX, lastY;
    private ScaleGestureDetector scaleDetector;

    public TouchImageView(Context context) {
        this(context, null);
    }

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // E.g. zoom 2.5 and a pinch factor of 1.5 give 3.75, clamped to 3 by the default
                // maximum; the matrix is then scaled by 3 / 2.5 = 1.2 about the pinch focus.
                float newZoom = Math.max(1f, Math.min(maxZoom, zoom * detector.getScaleFactor()));
                matrix.postScale(newZoom / zoom, newZoom / zoom, detector.getFocusX(), detector.getFocusY());
                zoom = newZoom;
                keepInView();
                return true;
            }
        });
    }

    public void setMaxZoom(float maxZoom) {
        this.maxZoom = maxZoom;
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        fitImage();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fitImage();
    }

    /** Centres the whole image in the view, unzoomed. Nothing to do before the view has a size. */
    private void fitImage() {
        Drawable drawable = getDrawable();
        if (drawable == null || getWidth() == 0) {
            return;
        }
        matrix.setRectToRect(new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight()),
                new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
        zoom = 1f;
        setImageMatrix(matrix);
    }

    private RectF imageRect() {
        Drawable drawable = getDrawable();
        RectF rect = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        matrix.mapRect(rect);
        return rect;
    }

    /** An image smaller than the view is centred; a larger one may not leave a gap at an edge. */
    private void keepInView() {
        RectF rect = imageRect();
        matrix.postTranslate(offset(rect.left, rect.right, getWidth()), offset(rect.top, rect.bottom, getHeight()));
        setImageMatrix(matrix);
    }

    private float offset(float start, float end, float size) {
        if (end - start <= size) {
            // Image fits: centre it. E.g. start -20, end 280 in a 400-wide view gives (400 - 300)
            // / 2 + 20 = 70, so the image ends up at 50..350.
            return (size - (end - start)) / 2 - start;
        }
        // Image larger than the view: a gap at the start is closed by -start, a gap at the end by
        // size - end. E.g. start 10, end 610 in 400 gives -10.
        return start > 0 ? -start : (end < size ? size - end : 0);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (getDrawable() == null) {
            return super.onTouchEvent(event);
        }
        scaleDetector.onTouchEvent(event);
        // Drags follow the mean point of the fingers that stay down, so the image does not jump
        // when a finger is added or lifted.
        int action = event.getActionMasked();
        // On ACTION_POINTER_UP the lifting finger is still in the event, so its index is left out
        // of the mean.
        int skip = action == MotionEvent.ACTION_POINTER_UP ? event.getActionIndex() : -1;
        float x = 0, y = 0;
        int count = 0;
        for (int i = 0; i < event.getPointerCount(); i++) {
            if (i != skip) {
                x += event.getX(i);
                y += event.getY(i);
                count++;
            }
        }
        x /= count;
        y /= count;
        // Only moves translate; down and pointer changes just reset lastX and lastY, so the next
        // move is measured from the new mean.
        if (action == MotionEvent.ACTION_MOVE) {
            matrix.postTranslate(x - lastX, y - lastY);
            keepInView();
        }
        lastX = x;
        lastY = y;
        return true;
    }

    @Override
    public boolean canScrollHorizontally(int direction) {
        if (getDrawable() == null) {
            return false;
        }
        RectF rect = imageRect();
        // A negative direction asks whether hidden image remains to the left, a positive one to
        // the right. The 1-pixel margin keeps rounding at an edge from counting as scrollable.
        return direction < 0 ? rect.left < -1 : rect.right > getWidth() + 1;
    }
}
