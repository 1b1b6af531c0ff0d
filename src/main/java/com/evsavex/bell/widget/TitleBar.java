/*
 * Builds a custom title bar by inflating a layout into this LinearLayout, then reading XML
 * attributes for bar color, title text, back-button visibility and an optional right-hand image.
 * The constructor runs three steps in a fixed order: find the inflated child views, copy the
 * attribute values into fields, then call initViewData to push those fields onto the views.
 * Attributes are applied only once, at construction. After that, callers change the bar only
 * through the views returned by the getters.
 */
package com.evsavex.bell.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evsavex.bell.R;

public class TitleBar extends LinearLayout {
    private FrameLayout mFrameLayout;
    private ImageView mBackImageButton;
    private TextView mTitleTextView;
    private ImageView mRightImageButton;

    private int barColor;
    private boolean isShowBack;
    private String title;
    private boolean isShowRightImageView;
    private int rightImageViewBackground;

    public TitleBar(Context context, AttributeSet attrs) {
        // Inflating with this as the root must come before the findViewById calls, because the
        // child views do not exist until then and the lookups would return null.
        super(context, attrs);
        //初始化View
        LayoutInflater.from(context).inflate(R.layout.widget_title_bar, this);
        mFrameLayout = (FrameLayout) findViewById(R.id.FrameLayout);
        mBackImageButton = (ImageView) findViewById(R.id.backImageButton);
        mTitleTextView = (TextView) findViewById(R.id.titleTextView);
        mRightImageButton = (ImageView) findViewById(R.id.rightImageButton);
        //初始化属性参数
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.TitleBar);
        // When the barColor attribute is absent, the bar falls back to the app's primary color
        // resource.
        barColor = typedArray.getColor(R.styleable.TitleBar_barColor, getResources().getColor(R.color.colorPrimary));
        title = typedArray.getString(R.styleable.TitleBar_title);
        isShowBack = typedArray.getBoolean(R.styleable.TitleBar_isShowBack, false);
        isShowRightImageView = typedArray.getBoolean(R.styleable.TitleBar_isShowRightImageView, false);
        rightImageViewBackground = typedArray.getResourceId(R.styleable.TitleBar_rightImageViewBackground, R.mipmap.ic_launcher);
        // The values are already copied into fields, so the TypedArray can be recycled before
        // initViewData reads them.
        typedArray.recycle();
        //初始化数据
        initViewData();
    }

    private void initViewData() {
        mTitleTextView.setText(title);
        mFrameLayout.setBackgroundColor(barColor);
        if (isShowRightImageView) {
            mRightImageButton.setVisibility(VISIBLE);
            mRightImageButton.setImageResource(rightImageViewBackground);
        } else {
            mRightImageButton.setVisibility(GONE);
        }
        if (!isShowBack) {
            // INVISIBLE keeps the back button's space in the layout, unlike GONE on the right
            // button, so hiding it does not shift the title.
            mBackImageButton.setVisibility(INVISIBLE);
        }
    }

    /**
     * Returns the inflated child itself, so callers can attach click listeners or change it after
     * construction.
     */
    public ImageView getMyBackImageButton() {
        return mBackImageButton;
    }

    public ImageView getMyRightImageButton() {
        return mRightImageButton;
    }

    public TextView getMyTitleTextView() {
        return mTitleTextView;
    }
}
