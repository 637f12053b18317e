/*
 * Draws a speed gauge in onDraw from four values, and each setter calls invalidate so the next
 * frame shows the change. A grey upper half-circle is overlaid by a cyan arc for the target's
 * share of the scale end, capped at a full half-circle. Range marks are written as whole numbers
 * at a third of the size from the centre, and the text value is centred on the arc's centre. All
 * sizes come from the width and twice the height, so the half-circle fits whichever limit is
 * smaller.
 */
package com.honeywell.aero.godirectnetwork.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

/**
 * Speed gauge of the speed test: a half-circle scale from 0 to the scale end, marked at the range
 * values, with a needle at the target value and the measured speed as text.
 */
public class GaugeView extends View {

    /**
     * Both the arc share and the mark angles divide by the scale end. Only the arc clamps targets
     * above it.
     */
    private float mScaleEndValue = 15.0f;
    private float[] mRangeValues = new float[0];
    private float targetValue;
    private String mTextValue = "";
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();

    public GaugeView(Context context) {
        super(context);
    }

    public void setmScaleEndValue(float scaleEndValue) {
        mScaleEndValue = scaleEndValue;
        invalidate();
    }

    public void setmRangeValues(float[] rangeValues) {
        mRangeValues = rangeValues;
        invalidate();
    }

    public void setTargetValue(float value) {
        targetValue = value;
        invalidate();
    }

    public void setmTextValue(String text) {
        mTextValue = text;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The full circle's diameter is the smaller of the width and twice the height, since only
        // its top half shows. A 400×150 view gives a size of 300 and a stroke of 15.
        float size = Math.min(getWidth(), getHeight() * 2f);
        float stroke = size / 20f;
        // The bounds are inset by a full stroke width so the thick arc stays inside the view.
        bounds.set(stroke, stroke, size - stroke, size - stroke);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(stroke);
        paint.setColor(Color.GRAY);
        // Starting at 180 degrees, the left end, the arc sweeps clockwise through the top.
        canvas.drawArc(bounds, 180, 180, false, paint);
        paint.setColor(Color.CYAN);
        canvas.drawArc(bounds, 180, 180 * Math.min(targetValue / mScaleEndValue, 1f), false, paint);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.WHITE);
        paint.setTextSize(size / 12f);
        for (float mark : mRangeValues) {
            // Mark 0 sits at angle π, the left end, and the scale end at 0, the right end. With a
            // scale end of 15, mark 7.5 lands at the top and is labelled 7 by the int cast.
            double angle = Math.PI * (1 - mark / mScaleEndValue);
            canvas.drawText(String.valueOf((int) mark), bounds.centerX() + (float) Math.cos(angle) * size / 3f,
                    bounds.centerY() - (float) Math.sin(angle) * size / 3f, paint);
        }
        // The text starts half its measured width left of centre, and its baseline lies on the
        // circle's centre line.
        canvas.drawText(mTextValue, bounds.centerX() - paint.measureText(mTextValue) / 2f, bounds.centerY(), paint);
    }
}
