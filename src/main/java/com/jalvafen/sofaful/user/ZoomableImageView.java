package com.jalvafen.sofaful.user;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

/**
 * An ImageView whose image fits the view and can be zoomed up to four times by pinching or double
 * tapping, and panned by dragging, through its image matrix. A ViewPager around it turns the page
 * only once the image cannot pan further that way.
 */
public class ZoomableImageView extends AppCompatImageView {
    private static final float MAX_ZOOM = 4f;
    private ScaleGestureDetector scaleGestureDetector;
    private GestureDetector gestureDetector;

    public ZoomableImageView(Context context) {
        this(context, null);
    }

    public ZoomableImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
        scaleGestureDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                zoom(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                Matrix matrix = new Matrix(getImageMatrix());
                matrix.postTranslate(-distanceX, -distanceY);
                setClampedMatrix(matrix);
                return true;
            }

            // A zoomed image goes back to fit; a fitted one doubles around the tap.
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                zoom(getScale() > fitScale() ? 0 : 2, e.getX(), e.getY());
                return true;
            }
        });
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        fit();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fit();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!hasImage())
            return super.onTouchEvent(event);
        scaleGestureDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        return true;
    }

    @Override
    public boolean canScrollHorizontally(int direction) {
        if (!hasImage())
            return false;
        RectF rect = imageRect(getImageMatrix());
        return direction > 0 ? rect.right > getWidth() + 1 : rect.left < -1;
    }

    // Shows the whole image centred in the view.
    private void fit() {
        if (!hasImage() || getWidth() == 0)
            return;
        Matrix matrix = new Matrix();
        matrix.setRectToRect(new RectF(0, 0, getDrawable().getIntrinsicWidth(), getDrawable().getIntrinsicHeight()),
                new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
        setImageMatrix(matrix);
    }

    // Scales by factor around (x, y), kept between the fitted size and MAX_ZOOM times it.
    private void zoom(float factor, float x, float y) {
        float scale = getScale();
        factor = Math.max(fitScale(), Math.min(scale * factor, fitScale() * MAX_ZOOM)) / scale;
        Matrix matrix = new Matrix(getImageMatrix());
        matrix.postScale(factor, factor, x, y);
        setClampedMatrix(matrix);
    }

    // Keeps the image over the view: centred where it is smaller, edge to edge where larger.
    private void setClampedMatrix(Matrix matrix) {
        RectF rect = imageRect(matrix);
        float dx = rect.width() <= getWidth() ? (getWidth() - rect.width()) / 2 - rect.left
                : Math.max(Math.min(0, -rect.left), getWidth() - rect.right);
        float dy = rect.height() <= getHeight() ? (getHeight() - rect.height()) / 2 - rect.top
                : Math.max(Math.min(0, -rect.top), getHeight() - rect.bottom);
        matrix.postTranslate(dx, dy);
        setImageMatrix(matrix);
    }

    // False while there is no drawable or one without a size, such as a placeholder colour.
    private boolean hasImage() {
        return getDrawable() != null && getDrawable().getIntrinsicWidth() > 0;
    }

    private RectF imageRect(Matrix matrix) {
        RectF rect = new RectF(0, 0, getDrawable().getIntrinsicWidth(), getDrawable().getIntrinsicHeight());
        matrix.mapRect(rect);
        return rect;
    }

    private float getScale() {
        float[] values = new float[9];
        getImageMatrix().getValues(values);
        return values[Matrix.MSCALE_X];
    }

    private float fitScale() {
        return Math.min((float) getWidth() / getDrawable().getIntrinsicWidth(), (float) getHeight() / getDrawable().getIntrinsicHeight());
    }
}
