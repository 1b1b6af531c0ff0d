/*
 * Drops a full-width panel below an anchor view, showing the BellFragment tabs as a grid of labels
 * four columns wide. show gives the adapter the tab list and current position, stores the
 * fragment, then positions the window. When a label is picked, setTabCurrentItem switches the
 * fragment's page and closes the panel. Tapping the backdrop or the close icon also dismisses, and
 * the activity's alpha returns to 1.
 */
package com.evsavex.bell.ui.popupWindow;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evsavex.bell.R;
import com.evsavex.bell.adapter.LabelAdapter;
import com.evsavex.bell.base.BasePopupWindow;
import com.evsavex.bell.bean.TabBean;
import com.evsavex.bell.ui.fragment.mainActivityPagers.BellFragment;
import com.evsavex.bell.util.ScreenUtil;

import java.util.List;

public class MoreLabelPopupWindow extends BasePopupWindow {

    private BellFragment bellFragment; //標簽切换
    private ImageView mIvUploadClose; //關閉
    private RecyclerView rlvLabel; //標簽滑動
    private LabelAdapter adapter; //適配器
    /**
     * This many pixels are left above the window on API 24 and later; it is filled once from 94 dp
     * in the constructor.
     */
    private int marginTop=0;

    public MoreLabelPopupWindow(Activity activity, View v) {
        this.activity_2=activity;
        popupLayout = LayoutInflater.from(activity).inflate(R.layout.popup_more_label, null);
        marginTop= ScreenUtil.dip2px(activity,94.0F);
        init();
    }

    /*
     * 初始化布局
     * */
    private void init(){
        initWindow();
        initView();
    }

    /*
     * 初始化Window
     * */
    private void initWindow(){
        // The window is full width with a height that wraps its content. showAsDropDown overrides
        // the height on newer API levels.
        popupWindow = new PopupWindow(popupLayout,ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // A colour resource is used as the window background behind the label grid.
        popupWindow.setBackgroundDrawable(activity_2.getResources().getDrawable(R.color.color_A6000000));
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                //讓窗口背景后退
                setWindowAlpha(1f);

            }
        });

        //点击空白关闭
        popupLayout.setOnClickListener(new View.OnClickListener() {
            // Clicks on the root layout close the panel, so taps on the backdrop area dismiss it.
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /*
     * 初始化布局
     * */
    private void initView(){
        mIvUploadClose = (ImageView)popupLayout.findViewById(R.id.iv_upload_close);
        rlvLabel = popupLayout.findViewById(R.id.rlv_label);
        adapter =new LabelAdapter(activity_2,this);
        // Labels are laid out in four columns.
        GridLayoutManager manager = new GridLayoutManager(activity_2, 4);
        rlvLabel.setLayoutManager(manager);
        rlvLabel.setAdapter(adapter);
        mIvUploadClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /*
     * 标签切换Fragment页面
     * */
    public void setTabCurrentItem(int pos){
        // bellFragment is only assigned in show, so this works only after show has been called.
        bellFragment.setCurrentItem(pos);
        dismiss();
    }

    /*
     * 外部传入数据
     * */
    public void show(List<TabBean> tabBeanList, BellFragment bellFragment, int pos, View parent) {
        this.bellFragment=bellFragment;
        adapter.setData(tabBeanList,pos);
        // The panel is offset 20 px below the anchor and not shifted sideways.
        showAsDropDown(popupWindow,parent, 0, 20);
    }

    /*
     * Android 7.0及以上先设置弹窗高度，再显示在锚点下方
     * */
    public void showAsDropDown(PopupWindow popupWindow, View anchorView, int xoff, int yoff) {
        // On API 24 and later, the height is set to the screen height minus marginTop before
        // showing. For example, 2340 − 282 = 2058 px. On earlier versions the height stays at
        // wrap-content.
        if (Build.VERSION.SDK_INT >= 24) {
            Rect visibleFrame = new Rect();
            anchorView.getGlobalVisibleRect(visibleFrame);
            int height = anchorView.getResources().getDisplayMetrics().heightPixels - marginTop;
            popupWindow.setHeight(height);
            popupWindow.showAsDropDown(anchorView, xoff, yoff);
        } else {
            popupWindow.showAsDropDown(anchorView, xoff, yoff);
        }
    }

}
