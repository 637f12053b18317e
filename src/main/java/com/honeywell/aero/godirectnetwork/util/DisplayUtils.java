/*
 * Converts dp to whole pixels using the system display density, adding 0.5 before truncating to
 * round to nearest.
 */
package com.honeywell.aero.godirectnetwork.util;

import android.content.res.Resources;
import android.util.DisplayMetrics;

class DisplayUtils {
    public static int dpToPx(float dp) {
        final Resources resources = Resources.getSystem();
        final DisplayMetrics metrics = resources.getDisplayMetrics();
        float px = dp * metrics.density;
        return (int) (px + 0.5f);
    }
}
