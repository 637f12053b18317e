/*
 * Draws a square ring progress indicator: a full oval track in the configured color at 90% alpha,
 * and over it an arc from 12 o'clock whose sweep is 360 * progress / max degrees. init takes the
 * values from XML attributes, onMeasure fixes the square size and the oval bounds, and onDraw only
 * paints with them. Setters store a value and invalidate; the color and stroke-width setters also
 * request layout. setProgressWithAnimation drives the progress property through setProgress and
 * getProgress.
 */
package com.honeywell.aero.godirectnetwork.util;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import com.honeywell.aero.godirectnetwork.AttrStyleables;

public class CircleProgressBar extends View {

    /**
     * Keeps red, green and blue and scales only the alpha; for example, alpha 200 at a ratio of
     * 0.9 gives 180.
     */
    private final int withAlpha(int color, float ratio) {
        return Color.argb(Math.round(Color.alpha(color) * ratio),
                Color.red(color),
                Color.green(color),
                Color.blue(color));
    }

    private void init(Context context, AttributeSet attrs) {
        // Allocated before the first onMeasure, which fills it in.
        bounds = new RectF();

        TypedArray ta = context.getTheme().obtainStyledAttributes(
                attrs,
                AttrStyleables.CircleProgressBar,
                0, 0);

        // Field initializers have already run when the constructor calls init, so each missing
        // attribute keeps its default. Styleable indices 0 to 4 are read as max, min, progress,
        // color and stroke width.
        try {
            strokeWidth = ta.getDimension(3, strokeWidth);
            progress = ta.getFloat(2, progress);
            color = ta.getInt(4, color);
            min = ta.getInt(1, min);
            max = ta.getInt(0, max);
        } finally {
            // Recycled in finally so the TypedArray is returned even if a read throws.
            ta.recycle();
        }

        trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        trackPaint.setColor(withAlpha(color, 0.9f));
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeWidth(strokeWidth);

        progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // The progress arc starts cyan whatever the color attribute says; setColor later gives it
        // the configured color.
        progressPaint.setColor(Color.CYAN);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(strokeWidth);
    }

    public CircleProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.init(context, attrs);
    }



    public int getColor() {
        return color;
    }

    public int getMax() {
        return max;
    }

    public int getMin() {
        return min;
    }

    public float getProgress() {
        return progress;
    }

    public float getStrokeWidth() {
        return strokeWidth;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Float arithmetic: progress 25 with max 100 gives 90 degrees.
        float angle = 360 * progress / max;
        canvas.drawOval(this.bounds, trackPaint);
        // -90 starts the arc at the top; a positive sweep runs clockwise, and useCenter false
        // draws only the rim.
        canvas.drawArc(this.bounds, -90, angle, false, progressPaint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int minw = getSuggestedMinimumWidth();
        int minh = getSuggestedMinimumHeight();

        int w = getDefaultSize(minw, widthMeasureSpec);
        int h = getDefaultSize(minh, heightMeasureSpec);
        // The smaller side is used so the view is square and the oval is a circle.
        int size = Math.min(w, h);

        // The bounds set next are inset by half the stroke so the stroke stays inside the view;
        // size 100 with stroke 4 gives bounds from 2 to 98.
        setMeasuredDimension(size, size);

        /**
         * Updates the bounds of the Oval.
         */
        this.bounds.set(
                0 + strokeWidth/2, 0 + strokeWidth/2, size - strokeWidth/2, size - strokeWidth/2);
    }

    public void setColor(int color) {
        this.color = color;
        this.trackPaint.setColor(withAlpha(color, 0.9f));
        this.progressPaint.setColor(color);

        this.invalidate();
        this.requestLayout();
    }

    public void setMax(int max) {
        this.max = max;
        this.invalidate();
    }

    public void setMin(int min) {
        this.min = min;
        this.invalidate();
    }

    /**
     * The ObjectAnimator in setProgressWithAnimation calls this setter through the property name
     * "progress".
     */
    public void setProgress(float progress) {
        this.progress = progress;
        this.invalidate();
    }

    public void setProgressWithAnimation(float progress) {
        // Given only a target value, the animator starts from getProgress() and runs for 500 ms to
        // the target, slowing near the end.
        ObjectAnimator animation = ObjectAnimator.ofFloat(this, "progress", progress);
        animation.setDuration(500);
        animation.setInterpolator(new DecelerateInterpolator());
        animation.start();
    }

    public void setStrokeWidth(float strokeWidth) {
        this.strokeWidth = strokeWidth;

        this.trackPaint.setStrokeWidth(strokeWidth);
        this.progressPaint.setStrokeWidth(strokeWidth);

        this.invalidate();
        // Layout runs onMeasure again, which recomputes the half-stroke inset of the bounds.
        this.requestLayout();
    }

    // Holds the upper bound of the progress
    private int max = 100;

    // Holds the lower bound of the progress
    private int min = 0;

    // Holds the ProgressBar color.
    // Default is #404040
    private int color = Color.parseColor("#404040");

    // Holds the progress of the ProgressBar.
    // Default is 0.
    private float progress = 0;

    // Holds the stroke width of the circle.
    // Default is 4.
    private float strokeWidth = 4;

    // Holds the bounds of the Oval of the CircleProgressBar.
    private RectF bounds;

    // Holds the circle track Paint of the CircleProgressBar.
    private Paint trackPaint;

    // Holds the progress Paint of the CircleProgressBar.
    private Paint progressPaint;
}
