/*
 * GridLayoutManager whose scrolling on both axes is also gated by a scrollEnabled flag.
 */
package com.honeywell.aero.godirectnetwork.util;

import android.content.Context;

import androidx.recyclerview.widget.GridLayoutManager;

public class CustomGridLayoutManager extends GridLayoutManager {

  /**
   * Starts true, so scrolling behaves as in the plain superclass.
   */
  private boolean scrollEnabled = true;

  public CustomGridLayoutManager(Context context, int spanCount) {
    super(context, spanCount);
  }

  // Scrolling is allowed only while it is enabled
  @Override
  public boolean canScrollHorizontally() {
    return scrollEnabled && super.canScrollHorizontally();
  }

  @Override
  public boolean canScrollVertically() {
    return scrollEnabled && super.canScrollVertically();
  }
}
