/*
 * Gives each RecyclerView grid cell offsets so that gaps between columns come out equal to one
 * spacing value, with optional gaps on the outer edges. The column is the adapter position modulo
 * the span count.
 */
package com.honeywell.aero.godirectnetwork.bottomtabs.more;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class GridSpacingDecoration extends RecyclerView.ItemDecoration {
    private final int spanCount;
    private final int spacing;
    private final boolean includeEdge;

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view); // item position
        int column = position % spanCount; // item column

        if (includeEdge) {
            // With edges, left shrinks and right grows across a row so that each inner gap adds up
            // to spacing. For spanCount 3 and spacing 80, integer division gives left/right pairs
            // of 80/26, 54/53 and 27/80.
            outRect.left = spacing - (column * spacing) / spanCount; // spacing - column * ((1f / spanCount) * spacing)
            outRect.right = (column + 1) * spacing / spanCount; // (column + 1) * ((1f / spanCount) * spacing)

            if (position < spanCount) { // top edge
                outRect.top = spacing;
            }
            outRect.bottom = spacing; // item bottom
        }
        else {
            // Without edges, the outer columns get 0 on their outside: for spanCount 3 and spacing
            // 80 the pairs are 0/54, 26/27 and 53/0. Only rows after the first get a top gap.
            outRect.left = (column * spacing) / spanCount; // column * ((1f / spanCount) * spacing)
            outRect.right = spacing - ((column + 1) * spacing) / spanCount; // spacing - (column + 1) * ((1f /    spanCount) * spacing)

            if (position >= spanCount) {
                outRect.top = spacing; // item top
            }
        }
    }

    public GridSpacingDecoration(int spanCount, int spacing, boolean includeEdge) {
        super();

        this.spanCount = spanCount;
        this.spacing = spacing;
        this.includeEdge = includeEdge;
    }
}
