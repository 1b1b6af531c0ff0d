/*
 * Starts and stops Jzvd video players in a RecyclerView based on how much of each player is on
 * screen. onScrollPlayVideo, only on Wi-Fi, clicks start on the first visible row's player that is
 * at least half visible. onScrollReleaseAllVideos releases all videos once the current player's
 * visible fraction drops below the given threshold. Both rely on getViewVisiblePercent, which
 * divides the visible height by the full height.
 */
package com.evsavex.bell.util;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import cn.jzvd.JZUtils;
import cn.jzvd.Jzvd;

public class AutoPlayUtils {


    private AutoPlayUtils() {
    }

    public static void onScrollPlayVideo(RecyclerView recyclerView, int id, int firstVisibleItemPosition, int lastVisibleItemPosition) {
        if (JZUtils.isWifiConnected(recyclerView.getContext())) {
            // Layout children are indexed from 0, so positions 3 to 6 map to children 0 to 3.
            for (int i = 0; i <= lastVisibleItemPosition - firstVisibleItemPosition; i++) {
                View childAt = recyclerView.getChildAt(i);
                View view = childAt.findViewById(id);
                if (view instanceof Jzvd) {
                    Jzvd jzvd = (Jzvd) view;
                    float visiblePercent = getViewVisiblePercent(jzvd, 1);
                    if (visiblePercent >= 0.5) {
                        if (jzvd.state != 5)
                            jzvd.startButton.performClick();
                        // Breaking here means at most one player is started per call, even if
                        // later rows are also half visible.
                        break;
                    }
                }
            }
        }
    }

    public static void onScrollReleaseAllVideos(int firstVisibleItemPosition, int lastVisibleItemPosition, float percent) {
        if (Jzvd.CURRENT_JZVD == null) return;
        float percentASJzvdIefr = getViewVisiblePercent(Jzvd.CURRENT_JZVD, 2);
        if (percentASJzvdIefr < percent)
            Jzvd.releaseAllVideos();
    }


    /**
     * 判断View在屏幕中显示的百分比值
     */
    public static float getViewVisiblePercent(View view, int type) {
        if (view == null) {
            return 0f;
        }
        // Adding 0f makes the final division floating point instead of integer.
        float totalHeight = view.getHeight() + 0f;

        Rect rect = new Rect();
        boolean rs = view.getLocalVisibleRect(rect);
        // getLocalVisibleRect returns false when no part of the view is on screen, so that counts
        // as 0.
        if (!rs) {
            return 0;
        }
        float visibleHeight = rect.bottom - rect.top;

        // For example 300 visible pixels of a 600 pixel view gives 0.5, which just meets the
        // autoplay threshold.
        return visibleHeight / totalHeight;
    }

}
