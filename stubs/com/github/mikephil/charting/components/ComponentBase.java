// Stand-in for MPAndroidChart's com.github.mikephil.charting.components.ComponentBase (not served here): the
// enabled flag and text colour of a chart component; nothing is drawn.
package com.github.mikephil.charting.components;

import android.graphics.Color;

public abstract class ComponentBase {

    private boolean enabled = true;
    private int textColor = Color.BLACK;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setTextColor(int color) {
        textColor = color;
    }

    private float textSize = 10f;

    public void setTextSize(float size) {
        // The library clamps this to between 6 and 24 and converts it to pixels.
        textSize = size;
    }
}
