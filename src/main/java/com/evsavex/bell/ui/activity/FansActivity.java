/*
 * Lists the followers of the user given by celebrityId. R_A_OPresenter loads the rows and returns
 * them through callBackData, which builds the adapter. Each row gets R_A_HPresenter, whose results
 * arrive as attentionSuccess or cancelAttention. Those callbacks record the follow state for the
 * logged-in user in AttentionDao and redraw the tapped row. The header count is the fansCounts
 * extra, not the size of the loaded list.
 */
package com.evsavex.bell.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evsavex.bell.R;
import com.evsavex.bell.adapter.FansRecyclerViewAdapter;
import com.evsavex.bell.application.MyApplication;
import com.evsavex.bell.base.BaseActivity;
import com.evsavex.bell.bean.R_A_OBean;
import com.evsavex.bell.dao.AttentionDao;
import com.evsavex.bell.dao.impl.AttentionDaoImpl;
import com.evsavex.bell.presenter.R_A_HPresenter;
import com.evsavex.bell.presenter.R_A_OPresenter;
import com.evsavex.bell.util.TipsUtils;
import com.evsavex.bell.view.R_A_HView;
import com.evsavex.bell.view.R_A_OView;

import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_fans)
public class FansActivity extends BaseActivity implements R_A_OView, R_A_HView {
    @ViewInject(R.id.recyclerView)
    private RecyclerView mRecyclerView;

    @ViewInject(R.id.toolbar)
    private Toolbar toolbar;
    @ViewInject(R.id.quantityTextView)
    private TextView mQuantityTextView;

    private R_A_OPresenter r_a_oPresenter;
    private R_A_HPresenter r_a_hPresenter;

    private FansRecyclerViewAdapter adapter;

    private int celebrityId;

    private int fansCounts;

    private LinearLayoutManager manager;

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

        // Both values come from the launching intent's extras, which must be present.
        celebrityId = getIntent().getExtras().getInt("celebrityId");

        fansCounts = getIntent().getExtras().getInt("fansCounts");

        mQuantityTextView.setText(String.valueOf(fansCounts));

        r_a_oPresenter = new R_A_OPresenter(this);

        r_a_hPresenter = new R_A_HPresenter(this);

        // 加载列表数据
        r_a_oPresenter.loadData(celebrityId,"0");

        // 关注数据库操作
        attentionDao = new AttentionDaoImpl(this);

    }

    @Override
    public void callBackData(List<R_A_OBean> r_a_oBeanList) {
        // A fresh layout manager and adapter are built on each callback, replacing any earlier
        // list.
        manager = new LinearLayoutManager(this);
        adapter = new FansRecyclerViewAdapter(this,r_a_oBeanList,r_a_hPresenter);
        mRecyclerView.setLayoutManager(manager);
        mRecyclerView.setAdapter(adapter);
    }

    @Override
    public void attentionSuccess(int focusId) {
        // With no logged-in user there is no id to store the follow under, so the change is
        // neither saved nor redrawn.
        if (MyApplication.userBean == null){
            return;
        }
        attentionDao.insertAttention(MyApplication.userBean.getId(),focusId);
        if (adapter != null){
            // clickPosition is the row the adapter last recorded as tapped; only that row is
            // rebound.
            adapter.notifyItemChanged(adapter.clickPosition);
        }
    }

    @Override
    public void cancelAttention(int focusId) {
        if (MyApplication.userBean == null){
            return;
        }
        attentionDao.cancelAttention(MyApplication.userBean.getId(),focusId);
        // Same path as attentionSuccess, removing the stored follow instead of inserting it.
        if (adapter != null){
            adapter.notifyItemChanged(adapter.clickPosition);
        }
    }

    @Override
    public void showTips(String tips) {
        TipsUtils.TipsToastShort(tips);
    }
}
