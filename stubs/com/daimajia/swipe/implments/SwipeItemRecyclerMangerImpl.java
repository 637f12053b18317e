// Stand-in for the swipe-row library's com.daimajia.swipe.implments.SwipeItemRecyclerMangerImpl (not served
// here): keeps the swipe rows its adapter binds and closes them all when told.
package com.daimajia.swipe.implments;

import android.view.View;

import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.adapters.RecyclerSwipeAdapter;

import java.util.LinkedHashSet;
import java.util.Set;

public class SwipeItemRecyclerMangerImpl {

    private final RecyclerSwipeAdapter<?> adapter;
    private final Set<SwipeLayout> layouts = new LinkedHashSet<>();

    public SwipeItemRecyclerMangerImpl(RecyclerSwipeAdapter<?> adapter) {
        this.adapter = adapter;
    }

    /** Takes the row's SwipeLayout in hand; a row bound to a new position starts closed. */
    public void bindView(View view, int position) {
        // The library reopens rows whose positions it remembers as open. This stub always closes
        // the row it binds and keeps no positions.
        View found = view.findViewById(adapter.getSwipeLayoutResourceId(position));
        if (found instanceof SwipeLayout) {
            SwipeLayout layout = (SwipeLayout) found;
            layout.close();
            layouts.add(layout);
        }
    }

    public void closeAllItems() {
        for (SwipeLayout layout : layouts) {
            layout.close();
        }
    }
}
