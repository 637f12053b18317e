/*
 * Span that both draws and measures text with its own typeface, color and size.
 */
package com.honeywell.aero.godirectnetwork.util;

import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;

final class StyledTextSpan extends MetricAffectingSpan {

    private final float textSize;
    private final int color;
    private final Typeface typeface;

    StyledTextSpan(Typeface typeface, int color, float textSize) {
        this.typeface = typeface;
        this.color = color;
        this.textSize = textSize;
    }

    /**
     * Keeps the style, such as bold or italic, of the paint's current typeface and applies it to
     * the new family; underline is always turned off.
     */
    private void applyStyle(TextPaint textPaint) {
        int style = Typeface.NORMAL;
        Typeface oldTypeface = textPaint.getTypeface();
        if (oldTypeface != null) {
            style = oldTypeface.getStyle();
        }
        textPaint.setTypeface(Typeface.create(this.typeface, style));
        textPaint.setColor(color);
        textPaint.setTextSize(textSize);
        textPaint.setUnderlineText(false);
    }

    @Override
    public void updateDrawState(TextPaint textPaint) {
        applyStyle(textPaint);
    }

    @Override
    public void updateMeasureState(TextPaint textPaint) {
        // Using the same size during measurement keeps the line layout consistent with the size
        // the text is drawn at.
        applyStyle(textPaint);
    }
}
