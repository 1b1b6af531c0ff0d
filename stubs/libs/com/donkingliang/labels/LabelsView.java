/*
 * Stand-in for the LabelsView library (not served): a ViewGroup (used in layouts) that lays one
 * TextView per label out in rows, wrapping to a new row when the width is used up. It keeps the
 * selection and reports every click.
 *
 * A tap selects the tapped label in place of the others and unselects it if it was selected. Once
 * the app has selected several labels at once with setSelects, taps toggle one label at a time
 * instead, so several labels stay selected.
 */
package com.donkingliang.labels;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class LabelsView extends ViewGroup {
    private static final int LABEL_PADDING_H_DP = 12;
    private static final int LABEL_PADDING_V_DP = 6;
    private static final int SPACING_DP = 8;
    private static final int COLOR_NORMAL = 0xFFF2F2F2;
    private static final int COLOR_SELECTED = 0xFF10C48C;

    private final List<Object> mLabelDatas = new ArrayList<>();
    private final int mSpacing;
    private boolean mMultiSelect;
    private OnLabelClickListener mLabelClickListener;
    private final OnClickListener mLabelClick = this::onClickLabel;

    public LabelsView(Context context) {
        this(context, null);
    }

    public LabelsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mSpacing = dp(SPACING_DP);
    }

    /**
     * null clears the labels.
     */
    public void setLabels(List<String> labels) {
        setLabels(labels, (label, position, data) -> data);
    }

    public <T> void setLabels(List<T> labels, LabelTextProvider<T> provider) {
        removeAllViews();
        mLabelDatas.clear();
        if (labels != null) {
            for (int i = 0; i < labels.size(); i++) {
                T data = labels.get(i);
                TextView label = new TextView(getContext());
                label.setPadding(dp(LABEL_PADDING_H_DP), dp(LABEL_PADDING_V_DP), dp(LABEL_PADDING_H_DP),
                        dp(LABEL_PADDING_V_DP));
                label.setText(provider.getLabelText(label, i, data));
                label.setTag(i);
                label.setOnClickListener(mLabelClick);
                addView(label);
                mLabelDatas.add(data);
                setLabelSelected(label, false);
            }
        }
    }

    /**
     * Selects exactly these positions; positions outside the labels are left out.
     */
    public void setSelects(int... positions) {
        mMultiSelect = positions.length > 1;
        for (int i = 0; i < getChildCount(); i++) {
            setLabelSelected((TextView) getChildAt(i), false);
        }
        for (int position : positions) {
            if (position >= 0 && position < getChildCount()) {
                setLabelSelected((TextView) getChildAt(position), true);
            }
        }
    }

    /**
     * Data of the selected labels, in label order.
     */
    @SuppressWarnings("unchecked")
    public <T> List<T> getSelectLabelDatas() {
        List<T> datas = new ArrayList<>();
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i).isSelected()) {
                datas.add((T) mLabelDatas.get(i));
            }
        }
        return datas;
    }

    public void setOnLabelClickListener(OnLabelClickListener listener) {
        mLabelClickListener = listener;
    }

    private void onClickLabel(View v) {
        TextView label = (TextView) v;
        int position = (int) label.getTag();
        boolean select = !label.isSelected();
        if (!mMultiSelect) {
            for (int i = 0; i < getChildCount(); i++) {
                setLabelSelected((TextView) getChildAt(i), false);
            }
        }
        setLabelSelected(label, select);
        if (mLabelClickListener != null) {
            mLabelClickListener.onLabelClick(label, mLabelDatas.get(position), position);
        }
    }

    private void setLabelSelected(TextView label, boolean selected) {
        label.setSelected(selected);
        label.setBackgroundColor(selected ? COLOR_SELECTED : COLOR_NORMAL);
        label.setTextColor(selected ? Color.WHITE : Color.DKGRAY);
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int maxWidth = widthMode == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE
                : MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        int rowWidth = 0;
        int rowHeight = 0;
        int usedWidth = 0;
        int usedHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.measure(MeasureSpec.makeMeasureSpec(Math.max(maxWidth, 0),
                    widthMode == MeasureSpec.UNSPECIFIED ? MeasureSpec.UNSPECIFIED : MeasureSpec.AT_MOST),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            int childWidth = child.getMeasuredWidth();
            if (rowWidth > 0 && rowWidth + mSpacing + childWidth > maxWidth) {
                usedWidth = Math.max(usedWidth, rowWidth);
                usedHeight += rowHeight + mSpacing;
                rowWidth = 0;
                rowHeight = 0;
            }
            rowWidth += (rowWidth > 0 ? mSpacing : 0) + childWidth;
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
        }
        usedWidth = Math.max(usedWidth, rowWidth);
        usedHeight += rowHeight;
        setMeasuredDimension(
                resolveSize(usedWidth + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(usedHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int maxRight = r - l - getPaddingRight();
        int x = getPaddingLeft();
        int y = getPaddingTop();
        int rowHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int childWidth = child.getMeasuredWidth();
            if (x > getPaddingLeft() && x + childWidth > maxRight) {
                x = getPaddingLeft();
                y += rowHeight + mSpacing;
                rowHeight = 0;
            }
            child.layout(x, y, x + childWidth, y + child.getMeasuredHeight());
            x += childWidth + mSpacing;
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
        }
    }

    public interface LabelTextProvider<T> {
        CharSequence getLabelText(TextView label, int position, T data);
    }

    public interface OnLabelClickListener {
        void onLabelClick(TextView label, Object data, int position);
    }
}
