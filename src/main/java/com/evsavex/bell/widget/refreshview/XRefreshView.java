package com.evsavex.bell.widget.refreshview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * 下拉刷新容器
 * <p>
 * Wraps one scrollable child. Pulling down at its top shows the refresh spinner and calls
 * onRefresh; stopRefresh() hides the spinner when the data is back. There is no load-more
 * footer, so onLoadMore is never called.
 */
public class XRefreshView extends SwipeRefreshLayout {

    private XRefreshViewListener mListener;

    public XRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (mListener != null) {
                    mListener.onRefresh();
                }
            }
        });
    }

    public void setXRefreshViewListener(XRefreshViewListener listener) {
        this.mListener = listener;
    }

    /**
     * 结束刷新
     */
    public void stopRefresh() {
        setRefreshing(false);
    }

    /**
     * 刷新监听
     */
    public interface XRefreshViewListener {
        void onRefresh();

        void onLoadMore(boolean isSilence);
    }

    /**
     * 空实现，按需重写
     */
    public static class SimpleXRefreshListener implements XRefreshViewListener {
        @Override
        public void onRefresh() {
        }

        @Override
        public void onLoadMore(boolean isSilence) {
        }
    }
}
