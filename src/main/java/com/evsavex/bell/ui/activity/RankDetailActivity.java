/*
 * Shows a paged ranking of CelebrityBean items, with follow actions, for the period named by the
 * "type" extra. onCreate maps the type to a title and the request code tp, then asks
 * R_A_LPresenter for the first page; the result arrives in callBackData, which builds the adapter.
 * Scrolling to the last row requests page pi, and the requesting flag blocks further requests
 * until cancelRequestFlag clears it. Each delivered page advances pi, and follow results are
 * stored through AttentionDao before the tapped row is refreshed.
 */
package com.evsavex.bell.ui.activity;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evsavex.bell.R;
import com.evsavex.bell.adapter.CelebrityRecyclerViewAdapter;
import com.evsavex.bell.application.MyApplication;
import com.evsavex.bell.base.BaseActivity;
import com.evsavex.bell.bean.CelebrityBean;
import com.evsavex.bell.dao.AttentionDao;
import com.evsavex.bell.dao.impl.AttentionDaoImpl;
import com.evsavex.bell.presenter.R_A_HPresenter;
import com.evsavex.bell.presenter.R_A_LPresenter;
import com.evsavex.bell.util.TipsUtils;
import com.evsavex.bell.view.R_A_HView;
import com.evsavex.bell.view.R_A_LView;

import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_rank_detail)
public class RankDetailActivity extends BaseActivity implements R_A_LView, R_A_HView {
    @ViewInject(R.id.recyclerView)
    private RecyclerView mRecyclerView;
    @ViewInject(R.id.toolbar)
    private Toolbar toolbar;
    private LinearLayoutManager manager;
    private CelebrityRecyclerViewAdapter adapter;
    private R_A_LPresenter r_a_lPresenter;
    private R_A_HPresenter r_a_hPresenter;
    /**
     * Period code sent with each request: 0 for week, 1 for month, 2 for total.
     */
    private int tp;
    /**
     * Next page number to request. It starts at 1 and becomes 2 after the first page arrives, so
     * the first load-more asks for page 2.
     */
    private int pi = 1;
    /**
     * Prevents a second load-more while one is pending; it is set when a request is sent and
     * cleared only by cancelRequestFlag.
     */
    private boolean requesting = false;
    private AttentionDao attentionDao;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The activity needs a "type" extra. Any value other than the three cases below leaves tp
        // at 0 and the toolbar title unchanged.
        String type = getIntent().getExtras().getString("type");
        attentionDao = new AttentionDaoImpl(this);
        r_a_lPresenter = new R_A_LPresenter(this);
        r_a_hPresenter = new R_A_HPresenter(this);

        switch (type) {
            case "week":
                toolbar.setTitle("周排行");
                tp = 0;
                break;
            case "month":
                toolbar.setTitle("月排行");
                tp = 1;
                break;
            case "total":
                toolbar.setTitle("总排行");
                tp = 2;
                break;
        }

        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                /**
                 * 满足条件：
                 * 1、当前显示的最后一个item是列表最后一个item
                 * 2、当前的状态不是没有更多
                 */
                if (manager.findLastVisibleItemPosition() + 1 == adapter.getItemCount()
                        && !adapter.getNewStatus().equals(adapter.NO_MORE)) {
                    // For example, with 20 rows the check passes once row index 19 is visible. If
                    // a request is still pending, the event is ignored and the status is not
                    // changed.
                    if (requesting) {
                        return;
                    }
                    /**
                     * 更新状态：设置当前正在加载更多
                     */
                    adapter.setNewStatus(adapter.LOADING_MORE);
                    /**
                     * 加载更多数据
                     */
                    r_a_lPresenter.loadMoreData(tp, pi);
                    requesting = true;
                }
            }
        });

        r_a_lPresenter.loadData(tp);
    }

    @Override
    public void showTips(String tips) {
        TipsUtils.TipsToastShort(tips);
    }

    @Override
    public void callBackData(List<CelebrityBean> mData) {
        // The layout manager and adapter exist only from this point on, and the scroll listener
        // reads both.
        manager = new LinearLayoutManager(this);
        adapter = new CelebrityRecyclerViewAdapter(this, mData, r_a_hPresenter);
        mRecyclerView.setLayoutManager(manager);
        mRecyclerView.setAdapter(adapter);
        pi++;
    }

    @Override
    public void callBackMoreData(List<CelebrityBean> mData) {
        adapter.addMoreItem(mData);
        pi++;
    }

    @Override
    public void cancelRequestFlag() {
        requesting = false;
    }

    @Override
    public void attentionSuccess(int userId) {
        // Without a logged-in user, nothing is recorded and the row is not refreshed.
        if (MyApplication.userBean == null) {
            return;
        }
        // The follow is stored locally under the current user's id and the followed user's id,
        // then the row at adapter.clickPosition is redrawn to reflect it.
        attentionDao.insertAttention(MyApplication.userBean.getId(),userId);
        adapter.notifyItemChanged(adapter.clickPosition);
    }

    @Override
    public void cancelAttention(int userId) {
        if (MyApplication.userBean == null) {
            return;
        }
        attentionDao.cancelAttention(MyApplication.userBean.getId(),userId);
        adapter.notifyItemChanged(adapter.clickPosition);
    }
}
