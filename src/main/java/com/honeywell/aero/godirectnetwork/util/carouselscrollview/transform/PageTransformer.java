package com.honeywell.aero.godirectnetwork.util.carouselscrollview.transform;

import android.view.View;

/**
 * Hook to restyle one page for the position value it is given.
 */
public interface PageTransformer {
    /**
     * Applies a transformation to the given page for the given position.
     *
     * @param page     the page to transform
     * @param position the position of the page
     */
    void transformPage(View page, float position);
}
