/*
 * Custom view that draws a square ring gauge. A grey full circle sits under two arcs: a primary
 * arc starting at twelve o'clock and a secondary arc continuing where the primary ends, with a
 * centered title on top. onMeasure makes the view a square of its given width and sets the center
 * that onDraw uses, and each setter stores its value and invalidates to redraw. The view's tag
 * picks the palette: the performance and flight-details screens get orange and purple, and others
 * get blue and grey.
 */
package com.honeywell.aero.godirectnetwork.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class PerformanceCircularView extends View {
    private double primaryPercent = 0;
    private double secondaryPercent = 0;
    private final Paint paint = new Paint();
    private int center = 100;
    private int strokeSize = 10;
    private int textSize = 10;
    private String titleText = "";
    /**
     * Until onMeasure runs, a center of 100 and a size of 200 are used.
     */
    private int size = center * 2;

    private final RectF arcBounds = new RectF();
    private boolean emptyCircle = false;

    public PerformanceCircularView(Context context) {
        super(context);
    }

    public PerformanceCircularView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PerformanceCircularView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

    }

    private Boolean isPerformanceScreen(){
        return this.getTag()!=null&&(this.getTag().equals("performance_screen")||this.getTag().equals("flightdetails_screen"));
    }

    public void setProgress(double primary, double secondary) {
        // Values are rounded up, so 33.2 percent draws as 34. Nothing is clamped, so a total over
        // 100 makes the secondary arc overlap the primary's start.
        this.primaryPercent = Math.ceil(primary);
        this.secondaryPercent = Math.ceil(secondary);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {

        paint.setColor(Color.parseColor("#404040"));
        paint.setStrokeWidth(strokeSize);
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        // A radius of center minus 10 matches arc bounds inset by 10 on every side, so the arcs
        // lie on the grey ring. A stroke wider than 20 reaches past the view's edge.
        canvas.drawCircle(center, center, center - 10, paint);
        if(isPerformanceScreen()) {
            if(emptyCircle){
                paint.setColor(Color.parseColor("#404040"));

            } else {
                paint.setColor(Color.parseColor("#F37021"));

            }
        }else {
            paint.setColor(Color.parseColor("#45A8EA"));

        }
        paint.setStrokeWidth(strokeSize);
        paint.setStyle(Paint.Style.FILL);
        paint.setStyle(Paint.Style.STROKE);
        arcBounds.set(10, 10, size - 10, size - 10);

        // 270 degrees is twelve o'clock because angles run clockwise from three o'clock. 25
        // percent gives a 90-degree sweep that ends at three o'clock.
        float degreeForPrimary = (float) primaryPercent * 360.0F / 100.0F;
        canvas.drawArc(arcBounds, 270, degreeForPrimary, false, paint);

        float degreeForSecondary = (float) secondaryPercent * 360.0F / 100.0F;
        if(isPerformanceScreen())
        paint.setColor(Color.parseColor("#9B59B6"));
        else
            paint.setColor(Color.parseColor("#404040"));

        canvas.drawArc(arcBounds, degreeForPrimary + 270, degreeForSecondary, false, paint);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setColor(Color.parseColor("#f7f7f7"));
        paint.setStyle(Paint.Style.FILL);
        paint.setTextSize(textSize);
        // The baseline sits half the text size below the center, which roughly centers the text
        // vertically.
        canvas.drawText(
                titleText,
                center,
                center + (paint.getTextSize() / 2),
                paint);

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Only the width is used. Both specs are forced to it exactly, so a 300-pixel width gives
        // a 300 by 300 view centered at 150.
        size = MeasureSpec.getSize(widthMeasureSpec);

        center = size / 2;
        widthMeasureSpec = MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY);
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY);

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

    }

    /**
     * When true, the primary arc is drawn grey, but only on the two tagged screens.
     */
    public void setEmptyCircleNeed(boolean value) {
        emptyCircle = value;
        invalidate();
    }


    public void setStrokeSize(int sizeOfCircle) {

        this.strokeSize = sizeOfCircle;
        invalidate();
    }

    public void setTextSize(int sizeOfCircle) {

        this.textSize = sizeOfCircle;
        invalidate();
    }

    public void setTitleText(String titleText) {

        this.titleText = titleText;
        invalidate();
    }
}
