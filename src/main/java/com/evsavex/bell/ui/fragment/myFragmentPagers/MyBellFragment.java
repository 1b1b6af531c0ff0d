/*
 * Shows a paged list of music items for the id passed to newInstance, with a sort toggle, keyword
 * search, pull-to-refresh, scroll-triggered paging, an upload entry and feed ads inserted into the
 * list. onAttach reads the id and keeps the Context. onViewCreated then builds the presenters,
 * wires the listeners, registers a broadcast receiver and requests the first page. The presenters
 * answer through the view callbacks below, which fill or extend the shared adapter. The fields
 * model, key, PI, requesting and staleMore are shared state: they decide which presenter pages or
 * refreshes and whether a returning page is kept.
 */
package com.evsavex.bell.ui.fragment.myFragmentPagers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.evsavex.bell.R;
import com.evsavex.bell.adapter.BaseMusicListAdapter;
import com.evsavex.bell.adconfig.TTAdManagerHolder;
import com.evsavex.bell.application.MyApplication;
import com.evsavex.bell.base.BaseFragment;
import com.evsavex.bell.bean.MusicBean;
import com.evsavex.bell.callback.PermissionCallBack;
import com.evsavex.bell.presenter.R_A_IPresenter;
import com.evsavex.bell.presenter.R_A_NPresenter;
import com.evsavex.bell.presenter.R_A_PPresenter;
import com.evsavex.bell.presenter.R_A_QPresenter;
import com.evsavex.bell.presenter.R_A_WPresenter;
import com.evsavex.bell.ui.activity.LoginActivity;
import com.evsavex.bell.ui.popupWindow.SelecteUploadMusicTypeWindow;
import com.evsavex.bell.util.LogUtils;
import com.evsavex.bell.util.PermissionUtil;
import com.evsavex.bell.util.SPUtils;
import com.evsavex.bell.util.SoftInputUtil;
import com.evsavex.bell.util.StringUtil;
import com.evsavex.bell.util.TipsUtils;
import com.evsavex.bell.util.permission.Permission;
import com.evsavex.bell.view.R_A_IView;
import com.evsavex.bell.view.R_A_NView;
import com.evsavex.bell.view.R_A_PView;
import com.evsavex.bell.view.R_A_QView;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;

import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * The layout is bound through the xUtils ContentView annotation, and the fields below are filled
 * by ViewInject. The fragment serves as the view for four presenter interfaces and as the
 * swipe-refresh listener.
 */
@ContentView(R.layout.fragment_my_bell)
public class MyBellFragment extends BaseFragment implements R_A_NView, R_A_IView,R_A_PView,R_A_QView, SwipeRefreshLayout.OnRefreshListener{

    @ViewInject(R.id.recyclerView)
    private RecyclerView mRecyclerView;
    @ViewInject(R.id.fl_no_data)
    private LinearLayout mFlNoData;
    @ViewInject(R.id.srf_celebrity_home)
    private SwipeRefreshLayout mSwipeRefreshLayout;
    @ViewInject(R.id.sortTextView)
    private TextView mSortTextView;
    @ViewInject(R.id.fl_me_search)
    private FrameLayout mFlMeSearch;
    @ViewInject(R.id.searchEditText)
    private EditText searchEditText;
    @ViewInject(R.id.tv_upload_works)
    private TextView mTvUploadWorks;

    /**
     * True only when a user is logged in and celebrityId equals that user's id. It gates the
     * upload click and is handed to the adapter.
     */
    private boolean isMyHomePage = false;//是否为个人首页

    private MyBroadcastReceiver mBroadcastReceiver;

    private LinearLayoutManager manager;

    private SelecteUploadMusicTypeWindow selecteUploadMusicTypeWindow;

    private BaseMusicListAdapter musicListAdapter;

    private R_A_NPresenter r_a_nPresenter;
    private R_A_WPresenter r_a_wPresenter;
    private R_A_IPresenter r_a_iPresenter;
    private R_A_PPresenter r_a_pPresenter;
    private R_A_QPresenter r_a_qPresenter;


    /**
     * Holds the next page to request. callBackData resets it to 2 because a full load counts as
     * page 1, and each appended page raises it by one. For example, after a load-more for page 2
     * succeeds, PI becomes 3.
     */
    private int PI = 1;//页码
    private int celebrityId;
    private Context mContext;

    /**
     * Selects the source for paging and refresh: 0 pages through r_a_nPresenter by celebrityId and
     * sortWay, 1 pages through r_a_wPresenter by key.
     */
    private int   model = 0; //  0关联 1搜索
    private int sortWay = 1;//排序方式:1时间,2热度
    private String key;
    /**
     * Set when a load-more is issued; both load-more callbacks clear it.
     */
    private boolean requesting = false;
    /**
     * Set when a new search starts while a load-more request is outstanding. The next load-more
     * callback belongs to the previous key and is ignored.
     */
    private boolean staleMore = false;
    /**
     * Created on first use in loadFeedVideoListAd. isLoadingAd allows only one ad request at a
     * time.
     */
    private TTAdNative mTTAaNative;
    private boolean isLoadingAd = false;

    /**
     * The id is stored in the arguments Bundle so that onAttach can read it back when the fragment
     * is recreated.
     */
    public static MyBellFragment newInstance(int celebrityId) {
        MyBellFragment fragment = new MyBellFragment();
        Bundle args = new Bundle();
        args.putInt("celebrityId", celebrityId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // mContext is reused later to register and unregister the receiver and to build the layout
        // manager. Without arguments, celebrityId keeps its default of 0.
        mContext=context;
        Bundle arguments = getArguments();
        if(arguments!=null){
            celebrityId = arguments.getInt("celebrityId");
        }

    }

    @Event(value = R.id.tv_upload_works)
    private void clickUploadWorks(View v){
        // Only the user's own page allows uploads. A logged-in user must grant storage permission
        // before the type window opens; that window is created once and reused. A user who is not
        // logged in is sent to LoginActivity.
        if(!isMyHomePage){ return; }
        if (SPUtils.getSpf().getBoolean("isLogin", false)) {
            PermissionUtil.ApplyForPermission(getActivity(), Permission.Group.STORAGE, new PermissionCallBack() {
                @Override
                public void onGranted() {
                    if (selecteUploadMusicTypeWindow == null) {
                        selecteUploadMusicTypeWindow = new SelecteUploadMusicTypeWindow(getActivity());
                    }
                    selecteUploadMusicTypeWindow.show();
                }

                @Override
                public void onDenied() {
                    TipsUtils.TipsToastShort("没有授权存储权限不能使用上传功能");
                }
            });


        }else {
            startActivity(new Intent(mContext, LoginActivity.class));
        }
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // init must run before loadData because it creates r_a_nPresenter. initBroadcast relies on
        // mContext, which onAttach has already set.
        init();

        initBroadcast();

        r_a_nPresenter.loadData(celebrityId, sortWay);

    }

    private void init(){

        // Each presenter is given this fragment as its view, so its results come back through the
        // callback methods below.
        r_a_nPresenter = new R_A_NPresenter(this);
        r_a_wPresenter = new R_A_WPresenter(this);
        r_a_iPresenter = new R_A_IPresenter(this);
        r_a_pPresenter =new R_A_PPresenter(this);
        r_a_qPresenter =new R_A_QPresenter(this);

        mSwipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary);
        mSwipeRefreshLayout.setOnRefreshListener(this);


        // 我的作品库，则可以搜索和上传作品
        mFlMeSearch.setVisibility(View.GONE);
        mTvUploadWorks.setVisibility(View.GONE);
        if (MyApplication.isLogin()) {// 需要判断是否登录
            if (celebrityId == MyApplication.userBean.getId()) {
                mFlMeSearch.setVisibility(View.VISIBLE);
                mTvUploadWorks.setVisibility(View.VISIBLE);
                isMyHomePage = true;
            }
        }


        //滑动监听  加载更多
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // The adapter exists only after the first callBackData, so no paging can start
                // before the first page arrives.
                if(musicListAdapter == null){ return; }
                // Triggers when the last item is visible and the adapter status is not the
                // end-of-list text. With 20 items, the last visible index 19 plus 1 equals 20. The
                // check runs on scroll-state changes, not on every scroll pixel.
                if(manager.findLastVisibleItemPosition()+1 == musicListAdapter.getItemCount() &&
                        !musicListAdapter.getNewStatus().equals("到底了0.0")){
                    // Blocks duplicate page requests while one is in flight. Only the load-more
                    // callbacks clear this flag.
                    if (requesting) return;
                    // The page number sent is PI, through whichever presenter matches the current
                    // model.
                    if (model == 0){
                        r_a_nPresenter.loadMoreData(celebrityId, sortWay, PI);
                    } else {
                        r_a_wPresenter.loadMoreDataN(key, PI);
                    }

                    musicListAdapter.setNewStatus("努力加载中↖(^ω^)↗");
                    requesting = true;
                }
            }
        });

        searchEditText.setOnEditorActionListener((v, actionId, event) -> {
            // Accepts either the IME search action or an Enter key-down. The key event can be null
            // for IME actions, hence the null check.
            if ((actionId == EditorInfo.IME_ACTION_SEARCH) || (event != null && KeyEvent.KEYCODE_ENTER == event.getKeyCode() && event.getAction() == KeyEvent.ACTION_DOWN)) {
                SoftInputUtil.hideKeyboard(searchEditText);
                // Turning off focusability drops focus from the field. clickEd turns it back on
                // for editing.
                searchEditText.setFocusable(false);
                searchEditText.setFocusableInTouchMode(false);
                // Empty text goes back to the plain listing. Any other text becomes the search
                // key.
                if (searchEditText.getText().toString().isEmpty()) {
                    r_a_nPresenter.loadData(celebrityId, sortWay);
                    model = 0;
                } else {
                    //搜索
                    key = searchEditText.getText().toString();
                    // A load-more still in flight was requested for the previous key, so its
                    // result is marked to be discarded.
                    if (requesting) staleMore = true;
                    r_a_wPresenter.loadDataN(key);
                    model = 1;
                }
            }
            return true;
        });
    }

    @Event(value = R.id.sortTextView)
    private void sort(View view){
        clickSort(view);
    }

    /**
     * Toggles sortWay between 1 and 2, reloads the first page, and returns the new value. A null
     * view skips the icon and label change but still toggles and reloads. For example, sortWay 1
     * shows the hot label and becomes 2. Calling it always leaves search mode by setting model to
     * 0.
     */
    public int clickSort(View view){

        if (sortWay == 1){
            if (view != null) {
                Drawable drawable = getResources().getDrawable(R.mipmap.ic_asc);
                mSortTextView.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
                mSortTextView.setText("热门");
            }
            sortWay = 2;
        } else {
            if (view != null) {
                Drawable drawable = getResources().getDrawable(R.mipmap.ic_desc);
                mSortTextView.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
                mSortTextView.setText("最新");
            }
            sortWay = 1;
        }

        r_a_nPresenter.loadData(celebrityId, sortWay);
        model = 0;
        return sortWay;
    }

    @Event(value = R.id.iv_search_reset, type = View.OnClickListener.class)
    private void clickReset(View view) {
        //重置
        SoftInputUtil.hideKeyboard(searchEditText);
        searchEditText.setFocusable(false);
        searchEditText.setFocusableInTouchMode(false);
        // Clears the key and the text before reloading, so a later refresh or delete reload uses
        // the plain listing.
        key = "";
        searchEditText.setText("");
        r_a_nPresenter.loadData(celebrityId, sortWay);
        model = 0;
    }

    @Event(value = R.id.iv_search, type = View.OnClickListener.class)
    private void clickSearch(View view) {
        //搜索
        key = searchEditText.getText().toString();
        // Blank input is rejected with a toast, and the keyboard and focus are left untouched.
        if (StringUtil.isEmpty(key)) {
            TipsUtils.TipsToastShort("请输入搜索铃音");
            return;
        }
        SoftInputUtil.hideKeyboard(searchEditText);
        searchEditText.setFocusable(false);
        searchEditText.setFocusableInTouchMode(false);

        if (key.isEmpty()) {
            r_a_nPresenter.loadData(celebrityId, sortWay);
            model = 0;
        } else {
            //搜索
            if (requesting) staleMore = true;
            r_a_wPresenter.loadDataN(key);
            model = 1;
        }
    }

    @Event(value = R.id.iv_search_ed, type = View.OnClickListener.class)
    private void clickEd(View view) {
        //编辑搜索条件
        SoftInputUtil.hideKeyboard(searchEditText);
        searchEditText.setFocusable(false);
        searchEditText.setFocusableInTouchMode(false);
        searchEditText.setFocusable(true);
        searchEditText.setFocusableInTouchMode(true);
        searchEditText.requestFocus();
        SoftInputUtil.showKeyboard(searchEditText);
    }


    @Override
    public void onRefresh() {
        // In search mode the text is read again. If it has been emptied, refresh falls back to the
        // listing and resets model to 0.
        if (model == 0){
            r_a_nPresenter.loadRefreshData(celebrityId, sortWay);
        } else {
            if (searchEditText.getText().toString().isEmpty()){
                r_a_nPresenter.loadRefreshData(celebrityId, sortWay);
                model = 0;
            }  else {
                key = searchEditText.getText().toString();
                r_a_wPresenter.loadRefreshDataN(key);
                model = 1;
            }
        }
    }

    @Override
    public void callBackNoData() {
        // Presenter results can arrive after the fragment is no longer added, so each callback
        // checks isAdded before it touches views or the adapter.
        if(!isAdded()){ return; }
        mFlNoData.setVisibility(View.VISIBLE);
    }

    @Override
    public void callBackData(List<MusicBean> list) {
        if(!isAdded()){ return; }
        mFlNoData.setVisibility(View.GONE);
        // The adapter and layout manager are created once on the first data. Later full loads only
        // replace the adapter's data.
        if (musicListAdapter == null) {

            musicListAdapter = new BaseMusicListAdapter(this,getActivity(), r_a_pPresenter, r_a_iPresenter, r_a_qPresenter, isMyHomePage);

            //true-显示头像
            musicListAdapter.setIsShowHeadPortrait(true);

            manager = new LinearLayoutManager(mContext);
            mRecyclerView.setLayoutManager(manager);

            mRecyclerView.setAdapter(musicListAdapter);
        }
        musicListAdapter.clearDeleteFeedList();
        musicListAdapter.setData(list);
        PI = 2;
    }

    @Override
    public void callBackMoreData(List<MusicBean> list) {
        if(!isAdded()){ return; }
        try {
            // requesting is cleared before the stale check so that paging can resume even when the
            // result is dropped. A stale page is discarded without advancing PI, and any exception
            // from the adapter is caught and printed.
            requesting = false;
            if (staleMore) { staleMore = false; return; }
            musicListAdapter.addMoreItem(list);
            PI++;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void callBackMoreDataError(String error) {
        // The flags are reset before the isAdded check, so they clear even when the fragment is
        // detached. Only then is the error status shown on the adapter.
        requesting = false;
        if (staleMore) { staleMore = false; return; }
        if(!isAdded()){ return; }
        musicListAdapter.setNewStatus(BaseMusicListAdapter.LOADING_ERROR);
    }

    @Override
    public void refreshViewDismiss() {
        if(!isAdded()){ return; }
        // Stops the pull-to-refresh spinner.
        mSwipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void likeSuccess(int position) {
        if(!isAdded()){ return; }
        // position is not used; the adapter tracks which item was liked.
        musicListAdapter.likeSuccess();
    }

    @Override
    public void onSuccess(int position) {
        if(!isAdded()){ return; }
        musicListAdapter.likeCancelSuccess();
    }

    @Override
    public void showTips(String tips) {
        if(!isAdded()){ return; }
        TipsUtils.TipsToastShort(tips);
    }

    @Override
    public void deleteSuccess() {
        // If the deletion leaves the adapter with an empty, non-null list, page 1 is reloaded in
        // the mode implied by the current search text.
        if(!isAdded()){ return; }
        if(musicListAdapter == null){ return; }
        musicListAdapter.deleteUploadSuccess();
        if(musicListAdapter.getData()!=null && musicListAdapter.getData().size()==0){
            key = searchEditText.getText().toString();
            if (key.isEmpty()) {
                r_a_nPresenter.loadData(celebrityId, sortWay);
                model = 0;
            } else {
                //搜索
                r_a_wPresenter.loadDataN(key);
                model = 1;
            }
        }
    }

    @Override
    public void setTopOperationSuccess() {
        if(!isAdded()){ return; }
        // Reloads page 1 so the list reflects the new top state, using search when the field has
        // text and the listing otherwise.
        key = searchEditText.getText().toString();
        if (key.isEmpty()) {
            r_a_nPresenter.loadData(celebrityId, sortWay);
            model = 0;
        } else {
            //搜索
            r_a_wPresenter.loadDataN(key);
            model = 1;
        }
    }

    @Override
    public void cancelOperationFlag(int position) {
        if(!isAdded()){ return; }
        if(musicListAdapter != null){
            musicListAdapter.cancelDeletingFlag();
        }
    }

    /**
     * Registered on mContext in onViewCreated and unregistered from the same Context in onDestroy.
     */
    private void initBroadcast() {
        mBroadcastReceiver = new MyBroadcastReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("BC_UPDATE_PLAYING_MUSIC");
        intentFilter.addAction("BC_UPDATE_USER_PIC");
        mContext.registerReceiver(mBroadcastReceiver, intentFilter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(searchEditText!=null){
            SoftInputUtil.hideKeyboard(searchEditText);
            searchEditText.setFocusable(false);
            searchEditText.setFocusableInTouchMode(false);
        }
        if (mBroadcastReceiver != null) {
            mContext.unregisterReceiver(mBroadcastReceiver);
        }
        // Once the adapter is dropped, the null checks in the receiver and the ad callbacks skip
        // their work.
        musicListAdapter=null;
    }

    /**
     * A play-state broadcast redraws every row; a user-picture broadcast refreshes the listing and
     * returns to listing mode.
     */
    class MyBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if(!isAdded()){ return; }
            String action = intent.getAction();
            if ("BC_UPDATE_PLAYING_MUSIC".equals(action)) {
                //更新播放状态监听
                if (musicListAdapter != null) {
                    // Covers the full item count so that each row rebinds its playing state.
                    musicListAdapter.notifyItemRangeChanged(0, musicListAdapter.getItemCount());
                }
            } else if ("BC_UPDATE_USER_PIC".equals(action)) {
                if(r_a_nPresenter == null){ return; }
                r_a_nPresenter.loadRefreshData(celebrityId, sortWay);
                model = 0;
            }
        }
    }

    /**
     * 广告请求
     *
     * @param position 广告插入列表的位置
     */
    public void loadFeedVideoListAd(int position) {
        // Ignores calls while a request is pending; both listener callbacks clear the flag.
        if (isLoadingAd) return;
        isLoadingAd = true;
        // Asks for up to three express ads at an accepted view size of 640 by 0.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId("YOUR_AD_CODE_ID")
                .setSupportDeepLink(true)
                .setAdCount(3)
                .setExpressViewAcceptedSize(640, 0) // 期望个性化模板广告view的size
                .build();
        // The loader is created lazily from the shared ad manager and then kept for later
        // requests.
        if (mTTAaNative == null)
            mTTAaNative = TTAdManagerHolder.get().createAdNative(mContext);
        mTTAaNative.loadNativeExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                LogUtils.LogE("====>>>", code + "///" + message);
                // On failure the flag is released and the adapter is told that no video ad loaded.
                isLoadingAd = false;
                if (musicListAdapter != null)
                    musicListAdapter.loadVideoAdSuccess = false;
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                isLoadingAd = false;
                // An empty result or a missing adapter drops the ads. Otherwise the adapter is
                // flagged and the ads are inserted at the requested position.
                if (ads == null || ads.isEmpty() || musicListAdapter == null) return;
                musicListAdapter.loadVideoAdSuccess = true;
                musicListAdapter.addAd(ads, position);
            }
        });
    }

}
