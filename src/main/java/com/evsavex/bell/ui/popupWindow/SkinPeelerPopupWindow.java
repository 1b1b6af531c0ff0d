/*
 * Bottom popup for choosing between the system skin and a custom skin, with the custom one picked
 * from a three-column grid fed by SkinCustomAdapter. Every selection path goes through
 * setSkinSelectStyle, whether from the two tabs or the adapter's callback. That method saves the
 * key via SPUtils, swaps the tab backgrounds and check marks, broadcasts BC_SET_SKIN_PEELER and
 * refreshes the grid. show() re-applies the stored key before opening, and dismissal resets the
 * host window alpha to 1.
 */
package com.evsavex.bell.ui.popupWindow;

import android.app.Activity;
import android.content.Intent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evsavex.bell.R;
import com.evsavex.bell.adapter.SkinCustomAdapter;
import com.evsavex.bell.callback.CustomCallBack;
import com.evsavex.bell.ui.activity.SkinCustomActivity;
import com.evsavex.bell.util.SPUtils;
import com.evsavex.bell.util.StringUtil;

public class SkinPeelerPopupWindow implements View.OnClickListener, CustomCallBack {
    private Activity activity;
    private View contentView;
    private PopupWindow popupWindow;
    private TextView mTvSkinSystem;
    private TextView mTvSkinCustom;
    private ImageView mIvSystemSelect;
    private ImageView mIvCustomSelect;
    private SkinCustomAdapter adapter;

    public SkinPeelerPopupWindow(Activity activity) {
        this.activity = activity;
        this.contentView = LayoutInflater.from(activity).inflate(R.layout.popup_skin_peeler, null);
        initWindow();
        initView();
    }


    private void initWindow() {
        // Full width, content height, focusable.
        popupWindow = new PopupWindow(contentView, -1, -2, true);
        popupWindow.setBackgroundDrawable(activity.getResources().getDrawable(android.R.color.transparent));
        popupWindow.setAnimationStyle(R.style.dialogWindowAnim);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setWindowAlpha(1.0f);
            }
        });
    }


    private void initView() {
        contentView.findViewById(R.id.iv_popup_cancel).setOnClickListener(this);
        mTvSkinSystem = (TextView) contentView.findViewById(R.id.tv_skin_system);
        mTvSkinCustom = (TextView) contentView.findViewById(R.id.tv_skin_custom);
        mIvSystemSelect = (ImageView) contentView.findViewById(R.id.iv_system_select);
        mIvCustomSelect = (ImageView) contentView.findViewById(R.id.iv_custom_select);
        mTvSkinSystem.setOnClickListener(this);
        mTvSkinCustom.setOnClickListener(this);
        contentView.findViewById(R.id.tv_skin_sure).setOnClickListener(this);

        RecyclerView view = contentView.findViewById(R.id.gr_skin);
        // Three columns; this popup acts as the adapter's CustomCallBack, so picking a grid item
        // lands in onClickCustomCallBack.
        GridLayoutManager manager = new GridLayoutManager(activity, 3);
        adapter = new SkinCustomAdapter(activity, this);
        view.setLayoutManager(manager);
        view.setAdapter(adapter);

    }

    @Override
    public void onClick(View v) {
        // The sure button commits nothing itself, because selections are saved as soon as they are
        // made; it closes the popup and opens SkinCustomActivity.
        switch (v.getId()) {
            case R.id.iv_popup_cancel:
                dismiss();
                break;
            case R.id.tv_skin_system:
                // An empty key selects the system skin.
                setSkinSelectStyle("");
                break;
            case R.id.tv_skin_custom:
                // Any non-empty key counts as custom; this literal marks the custom tab without
                // choosing a specific image.
                setSkinSelectStyle("自定义");
                break;
            case R.id.tv_skin_sure:
                dismiss();
                activity.startActivity(new Intent(activity, SkinCustomActivity.class));
                break;

        }
    }

    /**
     * A key that StringUtil.isEmpty accepts gives system styling, and anything else gives custom
     * styling. The key is saved first, so a receiver of the broadcast that reads SPUtils sees the
     * new value.
     */
    private void setSkinSelectStyle(String key) {
        SPUtils.setCustomSkin(key);
        if (StringUtil.isEmpty(key)) {
            mTvSkinSystem.setBackgroundResource(R.drawable.shape_skin_system);
            mTvSkinCustom.setBackgroundResource(R.drawable.shape_skin_default);
            mIvSystemSelect.setVisibility(View.VISIBLE);
            mIvCustomSelect.setVisibility(View.GONE);
        } else {
            mTvSkinSystem.setBackgroundResource(R.drawable.shape_skin_default);
            mTvSkinCustom.setBackgroundResource(R.drawable.shape_skin_custom);
            mIvSystemSelect.setVisibility(View.GONE);
            mIvCustomSelect.setVisibility(View.VISIBLE);
        }
        activity.sendBroadcast(new Intent("BC_SET_SKIN_PEELER"));

        // The adapter re-reads its highlighted item before the grid redraws.
        adapter.updateSelectImage();
        adapter.notifyDataSetChanged();
    }


    /**
     * showType is not read. The popup re-applies the saved key, which also re-sends the broadcast,
     * then anchors to the bottom of the decor view and lowers the host alpha to 0.5.
     */
    public void show(int showType) {
        setSkinSelectStyle(SPUtils.getCustomSkin());
        popupWindow.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        setWindowAlpha(0.5f);
    }

    private void setWindowAlpha(float alpha) {
        Window window = activity.getWindow();
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.alpha = alpha;
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    public void dismiss() {
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
    }

    @Override
    public void onClickCustomCallBack(String url) {
        setSkinSelectStyle(url);
    }
}
