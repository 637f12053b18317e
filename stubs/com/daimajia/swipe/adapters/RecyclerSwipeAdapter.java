// Stand-in for the swipe-row library's com.daimajia.swipe.adapters.RecyclerSwipeAdapter (not served here): a
// RecyclerView adapter whose item manager tracks the swipe rows it binds.
package com.daimajia.swipe.adapters;

import androidx.recyclerview.widget.RecyclerView;

import com.daimajia.swipe.implments.SwipeItemRecyclerMangerImpl;

public abstract class RecyclerSwipeAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    /**
     * The library adapter also passes openItem and closeAllItems on to this manager. This stub has
     * only the field.
     */
    public SwipeItemRecyclerMangerImpl mItemManger = new SwipeItemRecyclerMangerImpl(this);

    /** The id of the SwipeLayout in the row at this position. */
    public abstract int getSwipeLayoutResourceId(int position);
}
