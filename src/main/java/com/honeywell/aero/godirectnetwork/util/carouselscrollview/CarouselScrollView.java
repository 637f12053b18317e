/*
 * Sets up a horizontal RecyclerView with a PagerSnapHelper and reports scrolling and the settled
 * card to registered listeners. The view tracks one current adapter position, and only setCurrent
 * changes it and tells the item listeners. scrollToPosition moves it at once, and the idle state
 * at the end of each scroll moves it to the snapped card. While a drag or fling runs, onScrolled
 * reports the snap view's distance from the centre in card widths, with the old current position
 * and the one being approached.
 */
package com.honeywell.aero.godirectnetwork.util.carouselscrollview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * A horizontal list of cards that snaps one card to the middle. Listeners hear when a scroll starts
 * and ends, how far it has gone (offset of the middle card from the centre, -1..1, with the card it
 * is heading for), and when another card becomes the current one.
 */
public class CarouselScrollView extends RecyclerView {

    public interface ScrollStateChangeListener<T extends ViewHolder> {
        void onScrollStart(T currentItemHolder, int adapterPosition);

        void onScrollEnd(T currentItemHolder, int adapterPosition);

        void onScroll(float scrollPosition, int currentPosition, int newPosition, T currentHolder, T newCurrent);
    }

    public interface OnItemChangedListener<T extends ViewHolder> {
        void onCurrentItemChanged(T viewHolder, int adapterPosition);
    }

    private final List<ScrollStateChangeListener<ViewHolder>> scrollListeners = new ArrayList<>();
    private final List<OnItemChangedListener<ViewHolder>> itemListeners = new ArrayList<>();
    private final PagerSnapHelper snapHelper = new PagerSnapHelper();
    /**
     * This starts as NO_POSITION, so an onScrollStart before any scroll or scrollToPosition
     * reports NO_POSITION as the current item.
     */
    private int currentPosition = NO_POSITION;

    public CarouselScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        snapHelper.attachToRecyclerView(this);
    }

    /**
     * The holders are handed to listeners unchecked, so the adapter's holders must be of the
     * listener's type T or the call fails with ClassCastException.
     */
    @SuppressWarnings("unchecked")
    public void addScrollStateChangeListener(ScrollStateChangeListener<?> listener) {
        scrollListeners.add((ScrollStateChangeListener<ViewHolder>) listener);
    }

    @SuppressWarnings("unchecked")
    public void addOnItemChangedListener(OnItemChangedListener<?> listener) {
        itemListeners.add((OnItemChangedListener<ViewHolder>) listener);
    }

    @Override
    public void scrollToPosition(int position) {
        super.scrollToPosition(position);
        // setCurrent runs straight after the jump without waiting for a scroll state change, so
        // item listeners hear of it at once; asking for the position that is already current
        // reports nothing.
        setCurrent(position);
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        // A drag reports the card that was current before it started; a fling that follows the
        // drag does not report a second start.
        if (state == SCROLL_STATE_DRAGGING) {
            for (ScrollStateChangeListener<ViewHolder> l : scrollListeners) {
                l.onScrollStart(findViewHolderForAdapterPosition(currentPosition), currentPosition);
            }
        } else if (state == SCROLL_STATE_IDLE) {
            // The settled middle card becomes current before the end listeners run, so onScrollEnd
            // already gets the new position. When no snap view exists, the position stays as it
            // was.
            setCurrent(middlePosition());
            for (ScrollStateChangeListener<ViewHolder> l : scrollListeners) {
                l.onScrollEnd(findViewHolderForAdapterPosition(currentPosition), currentPosition);
            }
        }
    }

    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
        View middle = snapHelper.findSnapView(getLayoutManager());
        // A zero horizontal move, such as the one RecyclerView reports after a layout, tells the
        // listeners nothing.
        if (middle == null || dx == 0) {
            return;
        }
        int newPosition = getChildAdapterPosition(middle);
        // The offset is counted in card widths. A 300 px card whose centre is 150 px right of the
        // list's centre gives 0.5, and 150 px left gives -0.5. Math.max keeps a card that is not
        // yet measured (width 0) from dividing by zero.
        float offset = ((middle.getLeft() + middle.getRight()) / 2f - getWidth() / 2f) / Math.max(1, middle.getWidth());
        for (ScrollStateChangeListener<ViewHolder> l : scrollListeners) {
            l.onScroll(offset, currentPosition, newPosition, findViewHolderForAdapterPosition(currentPosition),
                    findViewHolderForAdapterPosition(newPosition));
        }
    }

    private int middlePosition() {
        View middle = snapHelper.findSnapView(getLayoutManager());
        // When nothing can snap, for example with an empty adapter, the current position is kept.
        return middle == null ? currentPosition : getChildAdapterPosition(middle);
    }

    private void setCurrent(int position) {
        // Repeats and NO_POSITION are ignored, so listeners hear each change of card once.
        if (position != currentPosition && position != NO_POSITION) {
            currentPosition = position;
            for (OnItemChangedListener<ViewHolder> l : itemListeners) {
                l.onCurrentItemChanged(findViewHolderForAdapterPosition(position), position);
            }
        }
    }
}
