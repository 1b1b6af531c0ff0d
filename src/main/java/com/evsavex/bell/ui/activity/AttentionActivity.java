/*
 * Loads the list for one celebrity id and keeps the local follow records in step with follow and
 * unfollow results. onCreate reads the celebrity id and follow count from the intent extras, shows
 * the count, and asks R_A_OPresenter to load. callBackData then builds the adapter and hands it
 * R_A_HPresenter, so list items can start follow changes. attentionSuccess and cancelAttention
 * write each result to AttentionDao for the signed-in user and redraw the row the adapter recorded
 * as clicked. Every view callback returns early once BellUtil.isDestroy reports the activity gone.
 */
package com.evsavex.bell.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evsavex.bell.R;
import com.evsavex.bell.adapter.AttentionRecyclerViewAdapter;
import com.evsavex.bell.application.MyApplication;
import com.evsavex.bell.base.BaseActivity;
import com.evsavex.bell.bean.R_A_OBean;
import com.evsavex.bell.dao.AttentionDao;
import com.evsavex.bell.dao.impl.AttentionDaoImpl;
import com.evsavex.bell.presenter.R_A_HPresenter;
import com.evsavex.bell.presenter.R_A_OPresenter;
import com.evsavex.bell.util.BellUtil;
import com.evsavex.bell.util.TipsUtils;
import com.evsavex.bell.view.R_A_HView;
import com.evsavex.bell.view.R_A_OView;

import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_attention)
public class AttentionActivity extends BaseActivity implements R_A_OView, R_A_HView {
    @ViewInject(R.id.toolbar)
    private Toolbar toolbar;

    @ViewInject(R.id.recyclerView)
    private RecyclerView mRecyclerView;

    @ViewInject(R.id.quantityTextView)
    private TextView mQuantityTextView;

    private LinearLayoutManager manager;
    private AttentionRecyclerViewAdapter adapter;

    //关注或取消关注的明星id
    private int celebrityId;
    /**
     * Shown as-is in the quantity text view.
     */
    private int focusCounts;

    private AttentionDao attentionDao;

    private R_A_HPresenter r_a_hPresenter;
    private R_A_OPresenter r_a_oPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Without extras, both celebrityId and focusCounts keep their default 0, so the count
        // shows 0 and the load below runs with id 0.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            celebrityId = bundle.getInt("celebrityId");
            focusCounts = bundle.getInt("focusCounts");

        }
        mQuantityTextView.setText(String.valueOf(focusCounts));

        r_a_oPresenter = new R_A_OPresenter(this);
        r_a_hPresenter = new R_A_HPresenter(this);

        // The presenter was built with this activity as its R_A_OView, so the loaded list comes
        // back through callBackData.
        r_a_oPresenter.loadData(celebrityId, "1");

        // additionalAttention creates its own DAO if this line has not run yet.
        attentionDao = new AttentionDaoImpl(this);
    }

    @Override
    public void callBackData(List<R_A_OBean> beans) {
        if (BellUtil.isDestroy(this)) {
            return;
        }

        // A new layout manager and adapter are set on every callback, replacing any earlier list.
        manager = new LinearLayoutManager(this);
        adapter = new AttentionRecyclerViewAdapter(this, beans,r_a_hPresenter);
        mRecyclerView.setLayoutManager(manager);
        mRecyclerView.setAdapter(adapter);
    }

    /**
     * Adds a follow record for the signed-in user for each non-null bean not yet followed;
     * checking isAttention first means repeated calls add no duplicates. Does nothing when beans
     * is null or no user is signed in.
     */
    private void additionalAttention(List<R_A_OBean> beans) {
        if (attentionDao == null) {
            attentionDao = new AttentionDaoImpl(this);
        }

        if (beans != null && MyApplication.userBean != null) {
            for (int i = 0, size = beans.size(); i < size; i++) {
                R_A_OBean bean = beans.get(i);
                if (bean != null && !attentionDao.isAttention(MyApplication.userBean.getId(), bean.getId())) {
                    attentionDao.insertAttention(MyApplication.userBean.getId(), bean.getId());
                }
            }
        }
    }

    @Override
    public void attentionSuccess(int celebrityId) {
        if (BellUtil.isDestroy(this)) {
            return;
        }

        // Only a signed-in user's follow is stored, and the row redrawn is adapter.clickPosition,
        // the position the adapter recorded, not one looked up from celebrityId.
        if (MyApplication.userBean != null) {
            attentionDao.insertAttention(MyApplication.userBean.getId(), celebrityId);
            if (adapter != null) {
                adapter.notifyItemChanged(adapter.clickPosition);
            }
        }
    }

    @Override
    public void cancelAttention(int celebrityId) {
        if (BellUtil.isDestroy(this)) {
            return;
        }

        if (MyApplication.userBean != null) {
            // Mirrors attentionSuccess: removes the local record and redraws the same clicked row.
            attentionDao.cancelAttention(MyApplication.userBean.getId(), celebrityId);
            if (adapter != null) {
                adapter.notifyItemChanged(adapter.clickPosition);
            }
        }
    }



    @Override
    public void showTips(String tips) {
        if(BellUtil.isDestroy(this)){
            return;
        }

        TipsUtils.TipsToastShort(tips);
    }
}
