package widget;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import utils.ActiveUtil;

/**
 * Spacing for a horizontal list: 10 dp between items and 15 dp before the first and after the last.
 */
public class HorizontalItemDecoration2 extends RecyclerView.ItemDecoration {
    private int space;
    private int edge;

    public HorizontalItemDecoration2(Context ctx) {
        space = ActiveUtil.dip2px(ctx, 10);
        edge = ActiveUtil.dip2px(ctx, 15);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position == RecyclerView.NO_POSITION || parent.getAdapter() == null) {
            return;
        }
        int totalCount = parent.getAdapter().getItemCount();
        outRect.left = position == 0 ? edge : space / 2;
        outRect.right = position == totalCount - 1 ? edge : space / 2;
    }
}
