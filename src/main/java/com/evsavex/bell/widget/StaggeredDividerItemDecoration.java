package com.evsavex.bell.widget;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.evsavex.bell.util.ScreenUtil;

/**
 * 瀑布流间距
 * <p>
 * Gives every column the same spacing (in dp) on both sides and below each item, so gaps between
 * columns and at the edges are equal. Full-span items (the footer) get no side spacing, and with a
 * head set the first item (the sub-tab row) gets none at all.
 */
public class StaggeredDividerItemDecoration extends RecyclerView.ItemDecoration {

    private final int space;
    private final int spanCount;
    //是否有头部（子tab）
    private boolean isHead = false;

    /**
     * @param space     间距，单位dp
     * @param spanCount 列数
     */
    public StaggeredDividerItemDecoration(Context context, int space, int spanCount) {
        this.space = ScreenUtil.dip2px(context, space);
        this.spanCount = spanCount;
    }

    public void setIsHead(boolean isHead) {
        this.isHead = isHead;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (isHead && position == 0) {
            return;
        }
        if (!(view.getLayoutParams() instanceof StaggeredGridLayoutManager.LayoutParams)) {
            return;
        }
        StaggeredGridLayoutManager.LayoutParams params = (StaggeredGridLayoutManager.LayoutParams) view.getLayoutParams();
        if (params.isFullSpan()) {
            return;
        }
        int column = params.getSpanIndex();
        // Each column's share keeps all columns the same width: outer edges get space, inner gaps
        // add up to space.
        outRect.left = space - column * space / spanCount;
        outRect.right = (column + 1) * space / spanCount;
        outRect.bottom = space;
        // The first row also gets space above it.
        int firstRowEnd = isHead ? spanCount : spanCount - 1;
        if (position >= 0 && position <= firstRowEnd) {
            outRect.top = space;
        }
    }
}
