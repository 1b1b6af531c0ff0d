/*
 * Shows the signed-in user's uploaded music in a paged, searchable list inside a lazily loaded
 * pager fragment. Setup runs once, after the view exists and the fragment first becomes visible.
 * It creates four presenters, wires pull-to-refresh, scroll-to-end paging and search, then loads
 * data or shows a login prompt. Presenters report back through the callBack methods, which switch
 * between the loading panel and the list and keep the page counter PI and the requesting flag in
 * step. The field model records whether paging continues the full list or a search for key.
 * Broadcasts for login, logout and list changes reload or reset the view.
 */
package com.evsavex.bell.ui.fragment.myFragmentPagers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.evsavex.bell.R;
import com.evsavex.bell.adapter.MyUploadedMusicAdapter;
import com.evsavex.bell.application.MyApplication;
import com.evsavex.bell.base.BaseLazyFragment;
import com.evsavex.bell.bean.MusicBean;
import com.evsavex.bell.presenter.R_A_IPresenter;
import com.evsavex.bell.presenter.R_A_SPresenter;
import com.evsavex.bell.presenter.R_A_TPresenter;
import com.evsavex.bell.presenter.R_A_WPresenter;
import com.evsavex.bell.util.LogUtils;
import com.evsavex.bell.util.SPUtils;
import com.evsavex.bell.util.TipsUtils;
import com.evsavex.bell.util.Util;
import com.evsavex.bell.view.R_A_IView;
import com.evsavex.bell.view.R_A_SView;
import com.evsavex.bell.view.R_A_TView;
import com.evsavex.bell.view.R_A_WView;

import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.fragment_my_upload)
public class MyUploadFragment extends BaseLazyFragment implements R_A_SView, R_A_IView, R_A_TView, R_A_WView, SwipeRefreshLayout.OnRefreshListener {

    /**
     * All four presenters are created in init with this fragment as their view; the adapter also
     * receives r_a_iPresenter and r_a_tPresenter for actions on single items.
     */
    private R_A_SPresenter r_a_sPresenter;
    private R_A_IPresenter r_a_iPresenter;
    private R_A_TPresenter r_a_tPresenter;
    private R_A_WPresenter r_a_wPresenter;

    @ViewInject(R.id.searchEditText)
    private EditText searchEditText;
    @ViewInject(R.id.recyclerView)
    private RecyclerView mRecyclerView;
    @ViewInject(R.id.loadingLinearLayout)
    private LinearLayout mLoadingLinearLayout;
    @ViewInject(R.id.loadingProgressBar)
    private ProgressBar mLoadingProgressBar;
    @ViewInject(R.id.infoTextView)
    private TextView mInfoTextView;
    @ViewInject(R.id.noDataImageView)
    private ImageView mNoDataImageView;
    @ViewInject(R.id.swipeRefreshLayout)
    private SwipeRefreshLayout mSwipeRefreshLayout;

    /**
     * Both are replaced on every full or refresh load and are null until the first successful
     * load; the scroll listener reads these fields, so it always works on the current list.
     */
    private LinearLayoutManager manager;
    private MyUploadedMusicAdapter adapter;

    private final String TAG = "MyUploadFragment";
    /**
     * True while a load-more request is in flight, so repeated scroll-state events at the list end
     * don't send duplicate requests; each load-more callback clears it.
     */
    private boolean requesting = false;

    /**
     * Text the last search used; load-more in search mode pages with this value, not with the
     * current contents of the box.
     */
    private String key;
    /**
     * Next page to request when paging. A full or refresh load sets it to 2 and each appended page
     * adds one: after the first page PI is 2, scrolling to the end requests page 2, and on success
     * PI becomes 3.
     */
    private int PI = 1;
    private int model = 0; // 0表示加载全部的数据, 1表示加载搜索后的数据
    private MyBroadcastReceiver mBroadcastReceiver;

    /**
     * Set in onViewCreated; lazyLoad needs it so init never touches injected views before they
     * exist.
     */
    private boolean isPrepared;

    /**
     * An empty box reloads the full list; any other text starts a search on it, and model records
     * which mode later paging and refresh follow.
     */
    @Event(type = View.OnClickListener.class, value = R.id.searchButton)
    private void serach(View v) {
        key = searchEditText.getText().toString();
        if (key.isEmpty()) {
            r_a_sPresenter.loadData();
            model = 0;
        } else {
            r_a_wPresenter.loadData(key);
            model = 1;
        }
        // 隐藏键盘
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }

    /**
     * Clears both key and the box, so a later refresh or paging runs on the full list.
     */
    @Event(type = View.OnClickListener.class, value = R.id.resetButton)
    private void reset(View v) {
        key = "";
        searchEditText.setText("");
        r_a_sPresenter.loadData();
        model = 0;
        // 隐藏键盘
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        isPrepared = true;
        lazyLoad();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mBroadcastReceiver != null) {
            getContext().unregisterReceiver(mBroadcastReceiver);
        }
    }

    @Override
    protected void lazyLoad() {
        if (!isPrepared || !isVisible || !isFirst) {
            return;
        }

        isFirst = false;
        init();
    }

    /**
     * The presenters must exist before the listeners and the first load, since all of them call
     * the presenters.
     */
    private void init() {
        r_a_iPresenter = new R_A_IPresenter(this);
        r_a_sPresenter = new R_A_SPresenter(this);
        r_a_tPresenter = new R_A_TPresenter(this);
        r_a_wPresenter = new R_A_WPresenter(this);

        // Swipe刷新控件的实现
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary);

        // 监听滚动事件来实现上拉加载更多数据
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                // The last visible position plus one equals the item count only when the final row
                // is on screen: with a count of 21, paging fires once position 20 shows. Paging
                // stops once the adapter status equals the string callBackMoreNoData sets.
                if (((manager.findLastVisibleItemPosition() + 1) == adapter.getItemCount())
                        && !adapter.getNewStatus().equals("\u89c1\u5e95\u4e860.0")) {
                    if (requesting) return;
                    if (model == 0) {
                        r_a_sPresenter.loadMoreData(PI);
                    } else {
                        r_a_wPresenter.loadMoreData(key, PI);
                    }
                    // The status is changed and requesting is set right after the request goes
                    // out; the load-more callbacks restore or replace both.
                    adapter.setNewStatus("\u52aa\u529b\u52a0\u8f7d\u4e2d\u2196(^\u03c9^)\u2197");
                    requesting = true;
                }

            }
        });

        // 监听EditText的搜索事件
        searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Reacts to the keyboard search action or to an Enter key-down, so one press isn't
                // handled twice. Returning true marks every editor action as handled.
                if (actionId == EditorInfo.IME_ACTION_SEARCH
                        || (event != null && KeyEvent.KEYCODE_ENTER == event.getKeyCode() && event.getAction() == KeyEvent.ACTION_DOWN)) {
                    key = searchEditText.getText().toString();
                    if (searchEditText.getText().toString().isEmpty()) {
                        r_a_sPresenter.loadData();
                        model = 0;
                    } else {
                        r_a_wPresenter.loadData(searchEditText.getText().toString());
                        model = 1;
                    }
                    // 隐藏键盘
                    InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
                return true;
            }
        });

        // 判断用户是否登录决定是否进行加载数据
        if (SPUtils.getSpf().getBoolean("isLogin", false)) {
            initSignedData();
        } else {
            initNotSignData();
        }

        initBroadcast();
    }

    /**
     * Resets paging and shows the spinner until the first-page callback swaps in the list.
     */
    private void initSignedData() {
        PI = 1;
        r_a_sPresenter.loadData();
        mRecyclerView.setVisibility(View.GONE);
        mLoadingLinearLayout.setVisibility(View.VISIBLE);
        mInfoTextView.setVisibility(View.GONE);
        mLoadingProgressBar.setVisibility(View.VISIBLE);
    }

    /**
     * Sends no request; it only hides the list and shows a login prompt.
     */
    private void initNotSignData() {
        PI = 1;
        mRecyclerView.setVisibility(View.GONE);
        mLoadingLinearLayout.setVisibility(View.VISIBLE);
        mLoadingProgressBar.setVisibility(View.GONE);
        mInfoTextView.setVisibility(View.VISIBLE);
        mInfoTextView.setText(Util.msg(R.string.text_please_login_uploaded));
    }


    /*
     * 实现回调方法
     */

    @Override
    public void callBackData(List<MusicBean> list, String status) {
        if (!isAdded()) {
            return;
        }
        mLoadingLinearLayout.setVisibility(View.GONE);
        mRecyclerView.setVisibility(View.VISIBLE);
        manager = new LinearLayoutManager(getContext());
        adapter = new MyUploadedMusicAdapter(this, list, r_a_iPresenter, r_a_tPresenter);
        mRecyclerView.setLayoutManager(manager);
        mRecyclerView.setAdapter(adapter);
        PI=2;
    }

    @Override
    public void callBackNoData() {
        noData();
    }

    @Override
    public void callBackMoreData(List<MusicBean> list, String status) {
        if (!isAdded()) {
            return;
        }
        requesting = false;
        adapter.addMoreItem(list);
        PI++;
    }

    @Override
    public void callBackMoreNoData() {
        requesting = false;
        if (!isAdded()) {
            return;
        }
        adapter.setNewStatus("\u89c1\u5e95\u4e860.0");
    }

    @Override
    public void callBackMoreDataError(String error) {
        requesting = false;
        if (!isAdded()) {
            return;
        }
        if (error.equals("\u8fde\u63a5\u4e0d\u4e0a\u670d\u52a1\u5668")) {
            adapter.setNewStatus("\u7f51\u7edc\u51fa\u9519(\u256f\u2035\u25a1\u2032)\u256f\u2567\u2567");
        } else {
            adapter.setNewStatus("\u52a0\u8f7d\u51fa\u9519(\u256f\u2035\u25a1\u2032)\u256f\u2567\u2567");
        }

    }

    @Override
    public void callBackDataError(String error) {
        mRecyclerView.setVisibility(View.GONE);
        mLoadingLinearLayout.setVisibility(View.VISIBLE);
        mLoadingProgressBar.setVisibility(View.GONE);
        mNoDataImageView.setVisibility(View.GONE);
        mInfoTextView.setVisibility(View.VISIBLE);
        mInfoTextView.setText(error);
    }

    @Override
    public void callBackRefreshData(List<MusicBean> list, String status) {
        mLoadingLinearLayout.setVisibility(View.GONE);
        mRecyclerView.setVisibility(View.VISIBLE);
        manager = new LinearLayoutManager(getContext());
        adapter = new MyUploadedMusicAdapter(this, list, r_a_iPresenter, r_a_tPresenter);
        mRecyclerView.setLayoutManager(manager);
        mRecyclerView.setAdapter(adapter);
        PI=2;
    }

    @Override
    public void callBackRefreshDataError(String error) {
        mRecyclerView.setVisibility(View.GONE);
        mLoadingLinearLayout.setVisibility(View.VISIBLE);
        mLoadingProgressBar.setVisibility(View.GONE);
        mNoDataImageView.setVisibility(View.GONE);
        mInfoTextView.setVisibility(View.VISIBLE);
        mInfoTextView.setText(error);
    }

    @Override
    public void callBackRefreshNoData() {
        noData();
    }

    @Override
    public void cancelOperationFlag(int operation) {
        if (operation == 0) {
            adapter.cancelDeletingFlag();
        }
        if (operation == 1) {
            adapter.cancelUpdatingFlag();
        }
    }

    @Override
    public void refreshViewDismiss() {
        mSwipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void updateSuccess() {
        adapter.updateSuccess();
    }

    @Override
    public void deleteSuccess() {
        adapter.deleteSuccess();
    }

    @Override
    public void showTips(String tips) {
        TipsUtils.TipsToastShort(tips);
    }

    @Override
    public void setTopOperationSuccess() {

    }

    /*
     * 实现SwipeRefresh控件的监听
     */

    @Override
    public void onRefresh() {

        // In search mode the box is read again: emptied text falls back to a full refresh,
        // otherwise the search reruns through loadData with the new text. Logged-out users get a
        // tip, and the spinner is stopped at once.
        if (MyApplication.isLogin()) {
            if (model == 0) {
                r_a_sPresenter.loadRefreshData();
            } else {
                if (searchEditText.getText().toString().isEmpty()) {
                    r_a_sPresenter.loadRefreshData();
                    model = 0;
                } else {
                    key = searchEditText.getText().toString();
                    r_a_wPresenter.loadData(searchEditText.getText().toString());
                    model = 1;
                }

            }
        } else {
            showTips(Util.msg(R.string.tip_please_login_first));
            refreshViewDismiss();
        }

    }

    /**
     * Used for both an empty first load and an empty refresh; unlike the error views it also shows
     * the no-data image.
     */
    public void noData() {
        mRecyclerView.setVisibility(View.GONE);
        mLoadingLinearLayout.setVisibility(View.VISIBLE);
        mLoadingProgressBar.setVisibility(View.GONE);
        mInfoTextView.setVisibility(View.VISIBLE);
        mNoDataImageView.setVisibility(View.VISIBLE);
        mInfoTextView.setText(Util.msg(R.string.text_you_have_not_uploaded_music));
    }

    /*
     * 注册广播
     */
    private void initBroadcast() {
        // The receiver is registered on the context from getContext, and onDestroy unregisters the
        // same instance.
        LogUtils.LogI(TAG, "initBroadcast");
        mBroadcastReceiver = new MyBroadcastReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("BC_LOGIN");
        intentFilter.addAction("BC_LOGOUT");
        intentFilter.addAction("BC_UPDATE_PLAYING_MUSIC");
        intentFilter.addAction("BC_UPDATE_UPLOADED_LIST");
        getContext().registerReceiver(mBroadcastReceiver, intentFilter);
    }

    /**
     * Login reloads the full list and logout shows the prompt. A playing-music change refreshes
     * items only once a list exists, and an uploaded-list change reloads the full list.
     */
    class MyBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            LogUtils.LogI(TAG, "action: " + action);
            switch (action) {
                case "BC_LOGIN":
                    initSignedData();
                    break;
                case "BC_LOGOUT":
                    initNotSignData();
                    break;
                case "BC_UPDATE_PLAYING_MUSIC":
                    if (adapter != null) {
                        adapter.itemChange();
                    }
                    break;
                case "BC_UPDATE_UPLOADED_LIST":
                    // model returns to 0 so later paging follows the full list, even though the
                    // search box keeps its text.
                    r_a_sPresenter.loadData();
                    model = 0;
                    break;
            }
        }
    }

}
