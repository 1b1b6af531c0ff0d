package com.evsavex.bell.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * 循环滚动的单行文字
 * <p>
 * A one-line text that runs as an endless marquee while its state is on (the playing row) and
 * shows the start of the text otherwise.
 */
public class LoopScrollText extends AppCompatTextView {

    public LoopScrollText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSingleLine(true);
        setEllipsize(TextUtils.TruncateAt.MARQUEE);
        setMarqueeRepeatLimit(-1);
        setHorizontallyScrolling(true);
    }

    /**
     * 设置滚动状态
     *
     * @param isScroll true开始滚动 false停止滚动
     */
    public void setState(boolean isScroll) {
        // TextView starts or stops its marquee when the selected state changes.
        setSelected(isScroll);
    }
}
