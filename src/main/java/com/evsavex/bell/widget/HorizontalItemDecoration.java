/*
 * Sets horizontal gaps around RecyclerView items from a dp spacing converted to pixels once.
 * Middle items get half the gap on each side, the last item gets the full gap on its right, and
 * the first item's left gap depends on type.
 */
package com.evsavex.bell.widget;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class HorizontalItemDecoration extends RecyclerView.ItemDecoration {
    private int space = 0;
    private int type = 0;

    /**
     * Rounds to the nearest pixel: 10 dp at density 2.75 gives 27.5 + 0.5, cast to 28.
     */
    public int dip2px(float dpValue, Context context) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    //1标签边居中,2标签左侧居中,
    public HorizontalItemDecoration(int type, int i, Context ctx) {
        this.type = type;
        space = dip2px(i, ctx);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {

        int position = parent.getChildAdapterPosition(view);

        int totalCount = parent.getAdapter().getItemCount();

        // Position 0 is checked first, so a single item gets no right gap; any type other than 1
        // or 2 leaves the first item's offsets untouched.
        if (position == 0) {
            if (1 == this.type) {
                outRect.left = space;
                outRect.right = 0;
            } else if (2 == this.type) {
                outRect.left = space / 2;
                outRect.right = 0;
            }
        } else if (position == totalCount - 1) {
            outRect.left = space / 2;
            outRect.right = space;
        } else {
            outRect.left = space / 2;
            outRect.right = space / 2;
        }

    }

}
