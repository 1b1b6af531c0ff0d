/*
 * Drives the music search screen: a suggestion panel with recent, recommended and hot keywords,
 * and a result list that loads more pages as the user scrolls. Typed searches are saved through
 * SearchBeanDao and redisplayed in the recent list, then SearchMusicPresenter returns results
 * through the callBack methods below. The requesting, staleMore and PI fields keep load-more pages
 * apart from a newer search's first page. Presenter callbacks return early once the activity is
 * destroyed, and a broadcast receiver refreshes the visible rows when the playing track changes.
 */
package com.evsavex.bell.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evsavex.bell.R;
import com.evsavex.bell.adapter.BaseMusicListAdapter;
import com.evsavex.bell.adapter.SearchMusicHistoryAdapter;
import com.evsavex.bell.base.BaseActivity;
import com.evsavex.bell.bean.MusicBean;
import com.evsavex.bell.bean.SearchBean;
import com.evsavex.bell.callback.PermissionCallBack;
import com.evsavex.bell.dao.SearchBeanDao;
import com.evsavex.bell.dao.impl.SearchBeanDaoImpl;
import com.evsavex.bell.presenter.R_A_PPresenter;
import com.evsavex.bell.presenter.R_A_QPresenter;
import com.evsavex.bell.presenter.SearchMusicPresenter;
import com.evsavex.bell.ui.popupWindow.SelecteUploadMusicTypeWindow;
import com.evsavex.bell.util.BellUtil;
import com.evsavex.bell.util.LogUtils;
import com.evsavex.bell.util.PermissionUtil;
import com.evsavex.bell.util.SPUtils;
import com.evsavex.bell.util.ScreenUtil;
import com.evsavex.bell.util.SoftInputUtil;
import com.evsavex.bell.util.StringUtil;
import com.evsavex.bell.util.TipsUtils;
import com.evsavex.bell.util.permission.Permission;
import com.evsavex.bell.view.R_A_PView;
import com.evsavex.bell.view.R_A_QView;
import com.evsavex.bell.view.SearchKeysView;
import com.evsavex.bell.view.SearchMusicView;
import com.evsavex.bell.widget.AllDeleteEditText;
import com.evsavex.bell.widget.MyFlexboxLayoutManager;
import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexWrap;

import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_search)
public class SearchActivity extends BaseActivity implements SearchMusicView, R_A_PView
        , SearchKeysView, R_A_QView {
    @ViewInject(R.id.ac_search_rcc_history)
    private RecyclerView rcc_history;
    @ViewInject(R.id.ac_search_rcc_hot)
    private RecyclerView rcc_hot;
    @ViewInject(R.id.fl_no_data)
    private LinearLayout mFlNoData;
    @ViewInject(R.id.ac_search_rcc_recommend)
    private RecyclerView rcc_recommend;
    @ViewInject(R.id.ac_search_rcc_request)
    private RecyclerView rcc_request;
    @ViewInject(R.id.ac_search_et_search)
    private AllDeleteEditText et_search;
    /**
     * One adapter class serves the recent, recommended and hot lists, told apart by the type
     * number passed to its constructor (1, 2 and 3).
     */
    private SearchMusicHistoryAdapter historyAdapter;
    private SearchMusicHistoryAdapter recommendAdapter;
    private SearchMusicHistoryAdapter hotSearchAdapter;
    private BaseMusicListAdapter musicListAdapter;
    @ViewInject(R.id.ll_sort)
    private LinearLayout ll_sort;
    @ViewInject(R.id.ac_search_rb_hot)
    private RadioButton rb_hot;
    @ViewInject(R.id.ac_search_rb_new)
    private RadioButton rb_new;
    @ViewInject(R.id.ac_search_ll_show_info)
    private FrameLayout ll_show_info;
    private SearchMusicPresenter presenter;
    private R_A_PPresenter r_a_pPresenter;
    private R_A_QPresenter r_a_qPresenter;
    private SelecteUploadMusicTypeWindow selecteUploadMusicTypeWindow;
    private LinearLayoutManager manager;
    private SearchBeanDao searchBeanDao;
    private final String TAG=SearchActivity.class.getSimpleName();
    /**
     * Page number for the next load-more request; callBackData sets it to 2 after page 1 arrives,
     * and each successful load-more adds one.
     */
    private int PI=1;
    /**
     * key and sort are saved by search() so the scroll listener's load-more requests reuse the
     * same query; sort keeps its old value (null before the first search) if neither radio button
     * is checked.
     */
    private String key, sort;
    /**
     * Static, so it keeps the last search mode across instances; clickRBHot and the load-more
     * request reuse it.
     */
    public static String recordSearch;
    private MyBroadcastReceiver mBroadcastReceiver;
    private MyFlexboxLayoutManager historyManager;
    private MyFlexboxLayoutManager recommendManager;
    /**
     * True while a load-more request is outstanding, so further scroll events do not send
     * duplicates; every load-more callback clears it.
     */
    private boolean requesting = false;
    /**
     * Set when a new search starts while a load-more request is outstanding. The next load-more
     * callback belongs to the previous key and is ignored.
     */
    private boolean staleMore = false;

    @Event(value = R.id.activity_search_click_back, type = View.OnClickListener.class)
    private void clickBack(View view) {
        backSearchLabel();
    }

    /**
     * The back key always goes through backSearchLabel, and false is returned whichever key was
     * pressed.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            backSearchLabel();
        }
        return false;
    }

    /**
     * When results are showing (suggestion panel GONE), back only returns to the suggestions;
     * otherwise the keyboard is hidden and the screen closes.
     */
    private void backSearchLabel() {
        if (ll_show_info.getVisibility() == View.GONE) {
            ll_show_info.setVisibility(View.VISIBLE);
            rcc_request.setVisibility(View.GONE);
            ll_sort.setVisibility(View.GONE);
        } else {
            if (et_search != null) {
                SoftInputUtil.hideKeyboard(et_search);
                et_search.setFocusable(false);
                et_search.setFocusableInTouchMode(false);
            }
            finish();
        }
    }

    /**
     * Upload needs the stored login flag, then the storage permission; the popup is built once and
     * reused on later clicks.
     */
    @Event(value = R.id.title_icon, type = View.OnClickListener.class)
    private void clickUpload(View view) {
        boolean isLogin = SPUtils.getSpf().getBoolean("isLogin", false);
        if (isLogin) {
            PermissionUtil.ApplyForPermission(this, Permission.Group.STORAGE, new PermissionCallBack() {
                @Override
                public void onGranted() {
                    if (selecteUploadMusicTypeWindow == null) {
                        selecteUploadMusicTypeWindow = new SelecteUploadMusicTypeWindow(SearchActivity.this);
                    }
                    selecteUploadMusicTypeWindow.show();
                }

                @Override
                public void onDenied() {
                    TipsUtils.TipsToastShort("没有授权存储权限不能使用上传功能");
                }
            });
        } else {
            Intent intent = new Intent(this, LoginActivity.class);
            startActivity(intent);
        }
    }

    @Event(value = R.id.ac_search_tv_back, type = View.OnClickListener.class)
    private void clickSearch(View view) {
        search(view, "1", et_search.getText().toString().trim());
    }

    /**
     * Re-sorting reuses the previous search mode, so a sort change after a typed search records
     * the key in history again.
     */
    @Event(value = {R.id.ac_search_rb_hot, R.id.ac_search_rb_new}, type = View.OnClickListener.class)
    private void clickRBHot(View view) {
        String s = et_search.getText().toString().trim();
        if (StringUtil.isEmpty(s)) {
            TipsUtils.TipsToastShort("请输入内容");
        } else search(view, recordSearch, s);
    }

    /**
     * search() turns focus off the field, so it is switched off and back on before requestFocus
     * and showing the keyboard.
     */
    @Event(value = R.id.ac_search_et_search, type = View.OnClickListener.class)
    private void clickEd(View view) {
        SoftInputUtil.hideKeyboard(et_search);
        et_search.setFocusable(false);
        et_search.setFocusableInTouchMode(false);
        et_search.setFocusable(true);
        et_search.setFocusableInTouchMode(true);
        et_search.requestFocus();
        SoftInputUtil.showKeyboard(et_search);
    }

    /**
     * init must run before initHistoryData because it creates searchBeanDao; searchKeys runs last
     * because its answer fills the adapters that initHistoryData creates.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
        initHistoryData();
        initBroadcastReceiver();
        presenter.searchKeys();
    }

    private void init() {
        presenter = new SearchMusicPresenter(this, this);
        r_a_pPresenter = new R_A_PPresenter(this);
        r_a_qPresenter = new R_A_QPresenter(this);
        searchBeanDao = new SearchBeanDaoImpl(this);
        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Fires on the Send or Done action, or on an Enter key-down from a hardware
                // keyboard; returning false leaves the editor's own handling in place.
                if (actionId == EditorInfo.IME_ACTION_SEND || actionId == EditorInfo.IME_ACTION_DONE
                        || (null != event && KeyEvent.KEYCODE_ENTER == event.getKeyCode() && KeyEvent.ACTION_DOWN == event.getAction())) {
                    search(v, "1", et_search.getText().toString().trim());
                }
                return false;
            }
        });
        // manager and musicListAdapter are created only when the first results arrive, which is
        // also when this list gets its layout manager.
        rcc_request.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Loads the next page once the last row is visible and the adapter status is not
                // the end-of-list text that callBackMoreNoData sets.
                if ((manager.findLastVisibleItemPosition() + 1 == musicListAdapter.getItemCount())
                        && !musicListAdapter.getNewStatus().equals("到底了0.0")) {
                    if (requesting) return;
                    musicListAdapter.setNewStatus("努力加载中↖(^ω^)↗");
                    presenter.searchMoreMusic(key, recordSearch, sort, String.valueOf(PI));
                    requesting = true;
                }
            }
        });
        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            // Clearing the field returns to the suggestion panel without sending a request.
            @Override
            public void afterTextChanged(Editable s) {
                String text = et_search.getText().toString();
                if (text.isEmpty()) {
                    rcc_request.setVisibility(View.GONE);
                    ll_sort.setVisibility(View.GONE);
                    ll_show_info.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Flex layout managers with vertical scrolling turned off let each keyword list wrap into rows
     * inside the outer page; setListHeight later reads their line counts.
     */
    private void initHistoryData() {
        historyManager = new MyFlexboxLayoutManager(this, FlexDirection.ROW, FlexWrap.WRAP) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        rcc_history.setLayoutManager(historyManager);
        historyAdapter = new SearchMusicHistoryAdapter(this, 1);
        List<SearchBean> thisSearchInfo = searchBeanDao.findAllSearchInfo();
        // Over eight saved entries, a SearchBean(1) is put at index 8 and a SearchBean(2) at the
        // end, and the adapter starts collapsed at eight. Example: 10 entries become 12 items,
        // with entries 0–7, marker 1, entries 8–9, marker 2.
        if (thisSearchInfo != null && thisSearchInfo.size() > 8) {
            thisSearchInfo.add(8, new SearchBean(1));
            thisSearchInfo.add(new SearchBean(2));
            historyAdapter.isAllShow = false;
            historyAdapter.showNumber = 8;
        } else {
            historyAdapter.isAllShow = true;
        }
        historyAdapter.setData(thisSearchInfo);
        rcc_history.setNestedScrollingEnabled(false);
        rcc_history.setAdapter(historyAdapter);

        recommendManager = new MyFlexboxLayoutManager(this, FlexDirection.ROW, FlexWrap.WRAP) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        recommendAdapter = new SearchMusicHistoryAdapter(this, 2);
        rcc_recommend.setLayoutManager(recommendManager);
        rcc_recommend.setNestedScrollingEnabled(false);
        rcc_recommend.setAdapter(recommendAdapter);


        hotSearchAdapter = new SearchMusicHistoryAdapter(this, 3);
        rcc_hot.setLayoutManager(new GridLayoutManager(this, 2));
        rcc_hot.setNestedScrollingEnabled(false);
        rcc_hot.setAdapter(hotSearchAdapter);
    }

    /**
     * recordSearch "1" marks a search typed in this screen, whose key is added to history; any
     * other value writes the key into the field and skips history. An empty key only shows a
     * snackbar.
     */
    public void search(View view, String recordSearch, String key) {
        if (et_search == null) return;
        if (StringUtil.isEmpty(key)) {
            TipsUtils.TipsSnackbar(view, "输入关键字即可查询火热歌曲哦~");
            return;
        }
        if (!"1".equals(recordSearch)) {
            et_search.setText(key);
            et_search.setSelection(key.length());
        }
        SoftInputUtil.hideKeyboard(et_search);
        et_search.setFocusable(false);
        et_search.setFocusableInTouchMode(false);
        this.key = key;
        SearchActivity.recordSearch = recordSearch;
        // The hot button sends sort "2" and the new button sends "1".
        if (rb_hot.isChecked()) {
            sort = "2";
        }
        if (rb_new.isChecked()) {
            sort = "1";
        }
        // Saves the key, reloads the whole history and applies the same eight-entry collapse rule
        // as initHistoryData.
        if ("1".equals(SearchActivity.recordSearch)) {
            searchBeanDao.insertThisSearchInfo(this.key);
            List<SearchBean> thisSearchInfo = searchBeanDao.findAllSearchInfo();
            if (thisSearchInfo != null && thisSearchInfo.size() > 8) {
                thisSearchInfo.add(8, new SearchBean(1));
                thisSearchInfo.add(new SearchBean(2));
                historyAdapter.isAllShow = false;
                historyAdapter.showNumber = 8;
            } else historyAdapter.isAllShow = true;
            historyAdapter.setData(thisSearchInfo);
            // Resets any fixed height set by setListHeight so the refreshed history list can
            // measure itself.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) rcc_history.getLayoutParams();
            layoutParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
            rcc_history.setLayoutParams(layoutParams);
        }
        ll_show_info.setVisibility(View.GONE);
        rcc_request.setVisibility(View.VISIBLE);
        ll_sort.setVisibility(View.VISIBLE);
        // A load-more request still in flight belongs to the previous key, so its answer is marked
        // for dropping; requesting stays true until that answer arrives.
        if (requesting) staleMore = true;
        // A new search always starts at page "1".
        presenter.searchMusic(this.key, SearchActivity.recordSearch, sort, "1");
    }

    /**
     * First-page results: builds the list on the first call and then replaces its data, setting
     * the status back to loading so load-more works again after an earlier end-of-list.
     */
    @Override
    public void callBackData(List<MusicBean> musicBeans) {
        if (BellUtil.isDestroy(this)) return;
        mFlNoData.setVisibility(View.GONE);
        if (musicListAdapter == null) {
            manager = new LinearLayoutManager(this);
            rcc_request.setLayoutManager(manager);
            musicListAdapter = new BaseMusicListAdapter(this, r_a_pPresenter, r_a_qPresenter);
            musicListAdapter.setRecentShowAd(false);
            rcc_request.setAdapter(musicListAdapter);
        }
        musicListAdapter.loadVideoAdSuccess = false;
        musicListAdapter.setNewStatus("努力加载中↖(^ω^)↗");
        musicListAdapter.setData(musicBeans);
        // Page 1 is loaded, so the next load-more asks for page 2; successive pages then go 2, 3,
        // 4 as callBackMoreData adds one each time.
        PI = 2;
    }

    @Override
    public void callBackNoData() {

    }

    @Override
    public void callBackMoreData(List<MusicBean> musicBeans) {
        if (BellUtil.isDestroy(this)) return;
        requesting = false;
        // A stale answer is dropped without changing PI; it still clears requesting, so scrolling
        // can start a load-more for the new key.
        if (staleMore) { staleMore = false; return; }
        musicListAdapter.addMoreItem(musicBeans);
        PI++;
    }

    /**
     * Setting the end-of-list status stops the scroll listener from requesting more for this key.
     */
    @Override
    public void callBackMoreNoData() {
        if (BellUtil.isDestroy(this)) return;
        requesting = false;
        if (staleMore) { staleMore = false; return; }
        musicListAdapter.setNewStatus("到底了0.0");
    }

    /**
     * Only the two known error texts change the status; any other message leaves it as is. Because
     * requesting is cleared and the status is not end-of-list, the next scroll retries the same
     * page.
     */
    @Override
    public void callBackMoreDataError(String msg) {
        if (BellUtil.isDestroy(this)) return;
        requesting = false;
        if (staleMore) { staleMore = false; return; }
        if (msg.equals("连接不上服务器")) {
            musicListAdapter.setNewStatus("网络出错(╯‵□′)╯╧╧");
        }
        if (msg.equals("数据解析出错")) {
            musicListAdapter.setNewStatus("加载出错(╯‵□′)╯╧╧");
        }
    }

    /**
     * Both no-result messages show the empty view and clear any old results; callBackData hides
     * the empty view again.
     */
    @Override
    public void showMessage(String msg) {
        if (BellUtil.isDestroy(this)) return;
        TipsUtils.TipsToastShort(msg);
        if ("查询无结果".equals(msg) || "未搜索到结果".equals(msg)) {
            mFlNoData.setVisibility(View.VISIBLE);
            if (musicListAdapter != null) musicListAdapter.setData(null);
        }
    }

    /**
     * Like and unlike confirmations are passed to the adapter; position is not used.
     */
    @Override
    public void likeSuccess(int position) {
        if (BellUtil.isDestroy(this)) return;
        musicListAdapter.likeSuccess();
    }

    @Override
    public void showTips(String tips) {
        if (BellUtil.isDestroy(this)) return;
        TipsUtils.TipsToastShort(tips);
    }

    @Override
    public void removeLine() {

    }

    @Override
    public void showLine() {

    }

    @Override
    public void onSuccess(int position) {
        if (BellUtil.isDestroy(this)) return;
        musicListAdapter.likeCancelSuccess();
    }

    /**
     * Keyword callback: hot keys are shown as they come, while more than 18 recommendations get
     * the same marker pair at index 18 and at the end, collapsing the list to 18.
     */
    @Override
    public void callBackData(List<SearchBean> hotList, List<SearchBean> recommendList) {
        if (BellUtil.isDestroy(this)) return;
        hotSearchAdapter.setData(hotList);
        if (recommendList != null && recommendList.size() > 18) {
            recommendList.add(18, new SearchBean(1));
            recommendList.add(new SearchBean(2));
            recommendAdapter.showNumber = 18;
            recommendAdapter.isAllShow = false;
        } else recommendAdapter.isAllShow = true;
        recommendAdapter.setData(recommendList);
    }

    @Override
    public void callBackDataError(String msg) {
        if (BellUtil.isDestroy(this)) return;
        TipsUtils.TipsToastShort(msg);
    }

    /**
     * Registered in onCreate and removed in onDestroy, so the receiver lives as long as the
     * activity.
     */
    private void initBroadcastReceiver() {
        LogUtils.LogI(TAG, "initBroadcast");
        mBroadcastReceiver = new MyBroadcastReceiver();
        // 实例化过滤器并设置要过滤的广播
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("BC_UPDATE_PLAYING_MUSIC");
        registerReceiver(mBroadcastReceiver, intentFilter);
    }

    /**
     * @param type 列表种类  1：最近搜索，2：推荐搜索
     * @param line 1：记录并使用最大行数，2：使用最大行数，3：记录并使用最小行数，4：使用最小行数
     */
    public void setListHeight(int type, int line) {
        // Sets the list height to the 35dp size from ScreenUtil.dip2px times a line count. If
        // dip2px returns 70 and the count is 3, the height becomes 210 pixels. A type other than 1
        // or 2, or missing flex lines, leaves both lists unchanged; a line value outside 1–4 sets
        // the height to 0.
        int maxLine = 0;
        if (type == 1 && historyManager != null && historyManager.getFlexLines()!=null) {
            if (1 == line) {
                historyAdapter.maxLine = historyManager.getFlexLines().size();
                maxLine = historyAdapter.maxLine;
            } else if (2 == line) {
                maxLine = historyAdapter.maxLine;
            } else if (3 == line) {
                historyAdapter.minLine = historyManager.getFlexLines().size();
                maxLine = historyAdapter.minLine;
            } else if (4 == line) {
                maxLine = historyAdapter.minLine;
            }
            int dip2px = ScreenUtil.dip2px(this, 35f);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) rcc_history.getLayoutParams();
            layoutParams.height = dip2px * maxLine;
            rcc_history.setLayoutParams(layoutParams);
        }

        if (type == 2 && recommendManager != null && recommendManager.getFlexLines()!=null) {
            if (1 == line) {
                recommendAdapter.maxLine = recommendManager.getFlexLines().size();
                maxLine = recommendAdapter.maxLine;
            } else if (2 == line) {
                maxLine = recommendAdapter.maxLine;
            } else if (3 == line) {
                recommendAdapter.minLine = recommendManager.getFlexLines().size();
                maxLine = recommendAdapter.minLine;
            } else if (4 == line) {
                maxLine = recommendAdapter.minLine;
            }
            int dip2px = ScreenUtil.dip2px(this, 35f);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) rcc_recommend.getLayoutParams();
            layoutParams.height = dip2px * maxLine;
            rcc_recommend.setLayoutParams(layoutParams);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mBroadcastReceiver != null) unregisterReceiver(mBroadcastReceiver);
    }

    /**
     * Only redraws existing rows; the result data is not reloaded.
     */
    class MyBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("BC_UPDATE_PLAYING_MUSIC".equals(action) && musicListAdapter != null) {
                musicListAdapter.notifyDataSetChanged();
            }
        }
    }
}
