/*
 * A LinearLayout with no behaviour of its own; each constructor only forwards its arguments to the
 * parent, so it can be inflated from XML or built in code.
 */
package com.evsavex.bell.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * 下拉刷新
 */

public class DropDownRefresh extends LinearLayout {

    public DropDownRefresh(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DropDownRefresh(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public DropDownRefresh(Context context) {
        super(context);
    }

}
