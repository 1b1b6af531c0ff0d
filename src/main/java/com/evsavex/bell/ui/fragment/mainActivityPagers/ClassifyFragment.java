/*
 * Shows ring tags in two flow layouts. One holds three fixed items; the other is filled with tags
 * loaded through R_A_XPresenter. Each tag opens ClassifyDetailActivity with its name and a type: 2
 * for the fixed items, 1 for the loaded ones. onViewCreated fills the fixed layout, then init
 * starts the load and connects pull-to-refresh to the presenter. callBackData rebuilds the loaded
 * layout only when the JSON differs from the last copy kept, and cancelOperationFlag ends the
 * refresh animation.
 */
package com.evsavex.bell.ui.fragment.mainActivityPagers;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;

import com.evsavex.bell.R;
import com.evsavex.bell.base.BaseFragment;
import com.evsavex.bell.bean.R_A_XBean;
import com.evsavex.bell.presenter.R_A_XPresenter;
import com.evsavex.bell.ui.activity.ClassifyDetailActivity;
import com.evsavex.bell.util.TipsUtils;
import com.evsavex.bell.view.R_A_XView;
import com.evsavex.bell.widget.FlowLayout;
import com.evsavex.bell.widget.refreshview.XRefreshView;
import com.gyf.immersionbar.ImmersionBar;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.fragment_classify)
public class ClassifyFragment extends BaseFragment implements R_A_XView {
    @ViewInject(R.id.flowLayout)
    private FlowLayout flowLayout;
    @ViewInject(R.id.flowLayout2)
    private FlowLayout flowLayout2;
    @ViewInject(R.id.xRefreshView)
    private XRefreshView xRefreshView;

    private R_A_XPresenter r_a_xPresenter;
    /**
     * flowLayout2 click positions index straight into this array.
     */
    private String items2[] = {"短信","来电","闹钟"};

    /**
     * This is the last JSON applied to flowLayout. callBackData compares against it to skip
     * identical reloads.
     */
    private JSONObject jsonObject;
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        //设置状态栏占位控件
        ImmersionBar.setStatusBarView(this,view.findViewById(R.id.statusBarView));
        //设置FlowLayout使用随机色
        flowLayout.setRandomColor(true);
        flowLayout2.initViews(items2, new FlowLayout.OnItemClickListener() {
            @Override
            public void onClick(int position) {
                Intent intent = new Intent(getContext(), ClassifyDetailActivity.class);
                intent.putExtra("tagName", items2[position]);
                // Type 2 marks a tag from the fixed set, as opposed to type 1 for loaded tags.
                intent.putExtra("type",2);
                startActivity(intent);
            }
        });
        init();
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("分类界面");
    }
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("分类界面");
    }


    private void init(){
        //初始化并加载数据
        r_a_xPresenter = new R_A_XPresenter(this);
        r_a_xPresenter.loadData();
        //设置XRefreshView的监听，下拉时刷新数据
        xRefreshView.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {
            @Override
            public void onRefresh() {
                //XRefreshView开始刷新的回调
                r_a_xPresenter.refresh();
            }
            @Override
            public void onLoadMore(boolean isSilence) {}
        });
    }

    @Override
    public void callBackData(final List<R_A_XBean> beanList,JSONObject jsonObject) {
        //数据未变化时不重新布局
        if(this.jsonObject != null && this.jsonObject.toString().equals(jsonObject.toString())){
            return;
        }
        // The first call always builds the layout, because the stored copy starts out null.
        // Objects are compared by toString text. Once a copy is stored, a null argument throws at
        // that comparison.
        this.jsonObject = jsonObject;
        // reset runs before initViews so the layout is rebuilt only from the new list.
        flowLayout.reset();
        flowLayout.initViews(beanList, new FlowLayout.OnItemClickListener() {
            @Override
            public void onClick(int position) {
                Intent intent = new Intent(getContext(), ClassifyDetailActivity.class);
                // position indexes the beanList passed with this callback, which the listener
                // captures.
                intent.putExtra("tagName", beanList.get(position).getTagName());
                intent.putExtra("type",1);
                startActivity(intent);
            }
        });
    }

    @Override
    public void showTips(String message) {
        TipsUtils.TipsToastShort(message);
    }

    @Override
    public void cancelOperationFlag(int flag) {
        //标志3对应刷新操作
        if(flag == 3) xRefreshView.stopRefresh();
    }
}
