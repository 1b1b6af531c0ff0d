package com.evsavex.bell.widget;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SnapHelper;

public class RecyclerViewPageChangeListenerHelper extends RecyclerView.OnScrollListener {

    public interface OnPageChangeListener {
        void onPageSelected(int oldPosition, int newPosition);

        /**
         * Callback method to be invoked when the RecyclerView has been scrolled. This will be
         * called after the scroll has completed.
         *
         * This callback will also be called if visible item range changes after a layout
         * calculation. In that case, dx and dy will be 0.
         *
         * @param recyclerView The RecyclerView which scrolled.
         * @param dx The amount of horizontal scroll.
         * @param dy The amount of vertical scroll.
         */

        void onScrolled(RecyclerView recyclerView, int dx, int dy);

        /**
         * Callback method to be invoked when RecyclerView's scroll state changes.
         * @param recyclerView The RecyclerView whose scroll state has changed.
         * @param newState The updated scroll state. One of {@link RecyclerView#SCROLL_STATE_IDLE},
         * {@link RecyclerView#SCROLL_STATE_DRAGGING} or {@link RecyclerView#SCROLL_STATE_SETTLING}.
         */
        void onScrollStateChanged(RecyclerView recyclerView, int newState);
    }

    private SnapHelper snapHelper;

    private OnPageChangeListener onPageChangeListener;

    /**
     * Starts at -1 so the first idle state always reports a selection, even on page 0.
     */
    private int oldPosition = -1;

    public RecyclerViewPageChangeListenerHelper(SnapHelper snapHelper, OnPageChangeListener onPageChangeListener) {
        this.snapHelper = snapHelper;
        this.onPageChangeListener = onPageChangeListener;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        if (null != onPageChangeListener) {
            onPageChangeListener.onScrolled(recyclerView, dx, dy);
        }
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        // Stays 0 when no snap view is found, so that case reads as page 0.
        int currentPosition = 0;
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        // snapHelper must be non-null. Its snap view is taken as the current page.
        View snapView = snapHelper.findSnapView(layoutManager);
        if (null != snapView) {
            currentPosition = layoutManager.getPosition(snapView);
        }

        if (null != onPageChangeListener) {
            onPageChangeListener.onScrollStateChanged(recyclerView,newState);

            // A selection is reported only once scrolling settles and the page has changed, so
            // pages passed during a fling are skipped. oldPosition is not updated while no
            // listener is set.
            if (newState == RecyclerView.SCROLL_STATE_IDLE && oldPosition != currentPosition) {
                onPageChangeListener.onPageSelected(oldPosition,currentPosition);
                oldPosition = currentPosition;
            }
        }
    }
}
