// Stand-in for the swipe-row library's com.daimajia.swipe.SwipeLayout (not served here): a FrameLayout whose
// first child is the actions behind the row and whose last child is the row's surface. It opens (shows the
// actions) and closes (shows only the surface) when told, and tells its listeners; no drag gesture.
package com.daimajia.swipe;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class SwipeLayout extends FrameLayout {

    public enum ShowMode { LayDown, PullOut }

    public interface SwipeListener {
        void onStartOpen(SwipeLayout layout);

        void onOpen(SwipeLayout layout);

        void onStartClose(SwipeLayout layout);

        void onClose(SwipeLayout layout);

        void onUpdate(SwipeLayout layout, int leftOffset, int topOffset);

        void onHandRelease(SwipeLayout layout, float xvel, float yvel);
    }

    private final List<SwipeListener> listeners = new ArrayList<>();
    private boolean swipeEnabled = true;
    private boolean open;
    private ShowMode showMode = ShowMode.PullOut;

    public SwipeLayout(Context context) {
        super(context);
    }

    public SwipeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SwipeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        showActions(false);
    }

    private void showActions(boolean show) {
        if (getChildCount() > 1) {
            getChildAt(0).setVisibility(show ? View.VISIBLE : View.INVISIBLE);
            getChildAt(getChildCount() - 1).setVisibility(show ? View.INVISIBLE : View.VISIBLE);
        }
    }

    public void setSwipeEnabled(boolean enabled) {
        swipeEnabled = enabled;
    }

    public boolean isSwipeEnabled() {
        return swipeEnabled;
    }

    public void setShowMode(ShowMode mode) {
        showMode = mode;
    }

    public ShowMode getShowMode() {
        return showMode;
    }

    public void addSwipeListener(SwipeListener listener) {
        listeners.add(listener);
    }

    public void removeSwipeListener(SwipeListener listener) {
        listeners.remove(listener);
    }

    public boolean isOpen() {
        return open;
    }

    /** Shows the actions behind the row; nothing while swiping is disabled or it is open. */
    public void open() {
        // Here open() only makes the first child visible and hides the last one, with no slide.
        // onUpdate and onHandRelease are never called. The library instead moves the surface aside
        // and reports each offset through onUpdate.
        if (!swipeEnabled || open) {
            return;
        }
        for (SwipeListener listener : new ArrayList<>(listeners)) {
            listener.onStartOpen(this);
        }
        open = true;
        showActions(true);
        for (SwipeListener listener : new ArrayList<>(listeners)) {
            listener.onOpen(this);
        }
    }

    /** Shows the surface again. */
    public void close() {
        // Closing only makes the surface visible again and hides the actions, with no slide back
        // as in the library.
        if (!open) {
            return;
        }
        for (SwipeListener listener : new ArrayList<>(listeners)) {
            listener.onStartClose(this);
        }
        open = false;
        showActions(false);
        for (SwipeListener listener : new ArrayList<>(listeners)) {
            listener.onClose(this);
        }
    }
}
