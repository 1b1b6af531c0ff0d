/*
 * Shows a song's comments in a bottom popup and lets the user post or delete them, acting as the
 * CmtView that CmtPresenter reports back to. showCmtPopup stores the song id, creates the
 * presenter on first use and requests page 1. Pull-to-refresh also requests page 1, and load-more
 * requests page PI, ten comments per page. The presenter's callbacks fill or extend the adapter,
 * advance PI, toggle load-more and the empty text, and stop the refresh spinners. Posting opens
 * CmtDialogFragment; onClickSure sends the comment, and a successful post or delete reloads page
 * 1.
 */
package com.evsavex.bell.ui.popupWindow;

import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evsavex.bell.R;
import com.evsavex.bell.adapter.CmtAdapter;
import com.evsavex.bell.base.BasePopupWindow;
import com.evsavex.bell.bean.CmtBean;
import com.evsavex.bell.presenter.CmtPresenter;
import com.evsavex.bell.util.BellUtil;
import com.evsavex.bell.util.TipsUtils;
import com.evsavex.bell.view.CmtView;
import com.scwang.smart.refresh.footer.BallPulseFooter;
import com.scwang.smart.refresh.header.MaterialHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CmtPopupWindow extends BasePopupWindow implements CmtView {

    /**
     * Created in init and installed on the RecyclerView; the list scrolls vertically.
     */
    private LinearLayoutManager mLinearLayoutManager;
    private TextView mTvCmtNo; //暂无评论
    private TextView mTvCmtCount; //评论数量
    private CmtAdapter mAdapter;

    private RecyclerView recyclerView; //数据列表
    private SmartRefreshLayout smartRefreshLayout;

    private int songId; //歌曲id
    /**
     * Next page that load-more will ask for. requestCmtList resets it to 1, callBackData sets it
     * to 2, and each callBackMoreData adds 1. Example: after the first page it is 2, load-more
     * sends pi=2, and when that page arrives it becomes 3.
     */
    private int PI=1; //评论页数

    private CmtPresenter cmtPresenter; //评论
    /**
     * One map is shared by posting, listing and load-more, and each of these clears it before
     * filling it. requestDeleteCmt builds its own map instead.
     */
    private Map<String, String> map = new HashMap<>();

    private CmtDialogFragment customDialogFragment; //自定义DialogFragment
    private FragmentActivity fragmentActivity; //activity

    public CmtPopupWindow(FragmentActivity fragmentActivity) {
        // activity_2 is the base-class field used for windows and resources; the FragmentActivity
        // copy is kept for its support FragmentManager.
        this.activity_2 = fragmentActivity;
        this.fragmentActivity=fragmentActivity;
        popupLayout = LayoutInflater.from(fragmentActivity).inflate(R.layout.popup_window_cmt, null);
        initWindow();
        init();
    }

    /*
     * 初始化窗口
     * */
    private void initWindow() {

        //获取屏幕高度
        int height = activity_2.getWindowManager().getDefaultDisplay().getHeight();
        // -1 is MATCH_PARENT, so the window is full width and 5/8 of the screen tall (a 1920 px
        // screen gives 1200). Passing true makes the window focusable so it can take touches and
        // keyboard input.
        popupWindow = new PopupWindow(popupLayout, -1, height * 5 / 8, true);

        //窗口的弹出方式
        popupWindow.setAnimationStyle(R.style.dialogWindowAnim);

        //软键盘弹出时平移弹窗
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        //设置在弹窗显示的时候不压缩屏幕
        activity_2.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN |
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
    }

    /*
     * 初始化布局
     * */
    private void init() {

        recyclerView = (RecyclerView) popupLayout.findViewById(R.id.recyclerView);
        smartRefreshLayout = (SmartRefreshLayout) popupLayout.findViewById(R.id.smartRefreshLayout);
        mTvCmtNo = (TextView) popupLayout.findViewById(R.id.tv_cmt_no);
        mTvCmtCount = (TextView) popupLayout.findViewById(R.id.tv_cmt_count);

        //发表评论
        popupLayout.findViewById(R.id.fl_cmt_click).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 显示
                showDialogFragment("快来发表你的评论吧~", 0, 0);
            }
        });

        //刷新配置
        smartRefreshLayout.setRefreshHeader(new MaterialHeader(activity_2).setColorSchemeColors(activity_2.getResources().getColor(R.color.color_17C991)));
        // The footer uses the same colour as the refresh header, both when idle and while
        // animating.
        BallPulseFooter footer = new BallPulseFooter(activity_2);
        footer.setNormalColor(activity_2.getResources().getColor(R.color.color_17C991));
        footer.setAnimatingColor(activity_2.getResources().getColor(R.color.color_17C991));
        smartRefreshLayout.setRefreshFooter(footer);
        // A refresh always goes back to page 1 and replaces the list.
        smartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                requestCmtList();
            }
        });

        //更多评论
        smartRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Load-more asks for page PI without changing it; PI moves on only once data comes
                // back.
                requestMoreCmtList();
            }
        });

        mLinearLayoutManager = new LinearLayoutManager(activity_2);
        // The adapter receives this popup so that items can call back into it, for example
        // showDialogFragment or requestDeleteCmt.
        mAdapter = new CmtAdapter(activity_2, this);
        recyclerView.setLayoutManager(mLinearLayoutManager);
        recyclerView.setAdapter(mAdapter);

    }

    /*
     * 外部传入数据,显示评论弹窗
     * */
    public void showCmtPopup(int songId, int cmtCount) {
        this.songId = songId;

        //显示评论数量
        if (-1 != cmtCount && cmtCount != 0) {
            // Both -1 and 0 clear the count text. Any other value is shown in brackets, so 25
            // becomes "(25)".
            mTvCmtCount.setText("(" + cmtCount + ")");
        } else {
            mTvCmtCount.setText("");
        }

        if (cmtPresenter == null) {
            // The presenter is created once, on the first show. Every request method relies on it,
            // so showCmtPopup must run before any refresh, post or delete.
            cmtPresenter = new CmtPresenter(this);
        }

        //评论列表
        requestCmtList();

        //显示
        showBottomInvariant();
    }

    public int getSongId() {
        return songId;
    }

    /*
     * 显示发送评论DialogFragment
     * */
    public void showDialogFragment(String content, int parentId, int replyId) {

        //自定义DialogFragment
        if (customDialogFragment == null) {
            // A single dialog fragment is created and reused. The check below shows it only when
            // it is not already added and no fragment with the tag "custom_cmt_df" exists, which
            // prevents a double show on repeated taps.
            customDialogFragment = new CmtDialogFragment(this);
        }

        //创建FragmentManager对象
        FragmentManager fm = fragmentActivity.getSupportFragmentManager();

        //未添加且没有同tag的Fragment时才显示
        if (!customDialogFragment.isAdded() && fm.findFragmentByTag("custom_cmt_df") == null) {
            //传入数据
            customDialogFragment.setDfData(content, parentId, replyId);
            //显示DialogFragment
            customDialogFragment.show(fm, "custom_cmt_df");
        }
    }

    /*
     * 评论发表
     * */
    public void onClickSure(String cmtContent, int parentId, int replyId) {
        // The post uses the song id stored by showCmtPopup. The button in init passes 0 for both
        // parentId and replyId, and the reply id goes out under the key "replayId".
        map.clear();
        map.put("ringId", songId + "");
        map.put("parentId", parentId + "");
        map.put("replayId", replyId + "");
        map.put("cmtContent", cmtContent);
        cmtPresenter.requestCmt(map);
    }

    /*
     * 请求评论列表
     * */
    private void requestCmtList() {
        // Resetting PI here means that after any refresh, paging starts again from the first page.
        PI = 1;
        map.clear();
        map.put("ringId", songId + "");
        map.put("pi", 1 + "");
        map.put("pz", 10 + "");
        cmtPresenter.requestCmtList(map);
    }

    /*
     * 请求更多评论列表
     * */
    private void requestMoreCmtList() {
        // This runs on load-more. If the request fails, PI stays the same, so the next load-more
        // asks for the same page again.
        map.clear();
        map.put("ringId", songId + "");
        map.put("pi", PI + "");
        map.put("pz", 10 + "");
        cmtPresenter.requestMoreCmtList(map);
    }

    /*
     * 请求删除评论
     * */
    public void requestDeleteCmt(int ringId, int cmtId) {
        // A local map keeps the shared map's contents intact; the keys here are the lowercase
        // "ringid" and "cmtid".
        Map<String, String> map = new HashMap<>();
        map.put("ringid", ringId + "");
        map.put("cmtid", cmtId + "");
        cmtPresenter.requestDeleteCmt(map);
    }

    /*
     * 获取数据
     * */
    @Override
    public void callBackData(List<CmtBean> cmtBeans) {
        // The callbacks can arrive after the activity is gone, so they return early to avoid
        // touching dead views.
        if (BellUtil.isDestroy(activity_2) || mAdapter == null) {
            return;
        }
        // Load-more is turned back on because callBackMoreNoData turns it off once the last page
        // is reached.
        smartRefreshLayout.setEnableLoadMore(true);
        mTvCmtNo.setVisibility(View.GONE);
        mAdapter.setData(cmtBeans);
        // Page 1 has just loaded, so the next load-more fetches page 2.
        PI = 2;
    }

    /*
     * 获取更多数据
     * */
    @Override
    public void callBackMoreData(List<CmtBean> cmtBeans) {
        if (BellUtil.isDestroy(activity_2) || mAdapter == null) {
            return;
        }
        mTvCmtNo.setVisibility(View.GONE);
        mAdapter.addMoreData(cmtBeans);
        PI++;
    }

    @Override
    public void callBackNoData() {
        if (BellUtil.isDestroy(activity_2) || mAdapter == null) return;
        mTvCmtNo.setVisibility(View.VISIBLE);
        // The adapter gets null while the "no comments" text is made visible.
        mAdapter.setData(null);
    }

    @Override
    public void callBackMoreNoData() {
        if (BellUtil.isDestroy(activity_2)) {
            return;
        }
        // Load-more stays off until a later first-page load succeeds and callBackData turns it
        // back on.
        smartRefreshLayout.setEnableLoadMore(false);
        TipsUtils.TipsToastShort("没有更多数据了~");
    }

    @Override
    public void refreshViewDismiss() {
        if (BellUtil.isDestroy(activity_2)) {
            return;
        }
        // Both spinners are stopped, since this one callback serves both refresh and load-more
        // requests.
        smartRefreshLayout.finishLoadMore();
        smartRefreshLayout.finishRefresh();
    }

    @Override
    public void showTips(String msg) {
        if (BellUtil.isDestroy(activity_2)) {
            return;
        }
        TipsUtils.TipsToastShort(msg);
    }

    /*
     * 评论成功
     * */
    @Override
    public void callBackCmtSuccess() {
        if (BellUtil.isDestroy(activity_2)) {
            return;
        }
        // The dialog is reset to empty content with ids 0 so that it opens blank next time, then
        // it is closed and page 1 is reloaded to show the new comment.
        customDialogFragment.setDfData("", 0, 0);
        customDialogFragment.dismiss();
        TipsUtils.TipsToastShort("发布成功");
        //刷新
        requestCmtList();
    }

    /*
     * 删除评论成功
     * */
    @Override
    public void callBackCmtDelete() {
        // After a delete, the whole list is fetched again from page 1 rather than removing the
        // item locally.
        if (BellUtil.isDestroy(activity_2)) {
            return;
        }
        //重新获取评论列表
        requestCmtList();
    }
}
