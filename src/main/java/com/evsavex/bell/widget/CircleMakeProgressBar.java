package com.evsavex.bell.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;

/**
 * 赚钱入口的圆形进度条
 * <p>
 * A thicker ring in the coins colors. ActiveState feeds it the elapsed listening time in
 * milliseconds against the countdown length.
 */
public class CircleMakeProgressBar extends RoundProgressBar {

    public CircleMakeProgressBar(Context context) {
        this(context, null);
    }

    public CircleMakeProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        float stroke = 3 * getResources().getDisplayMetrics().density;
        mRingPaint.setStrokeWidth(stroke);
        mRingPaint.setColor(Color.parseColor("#33FFFFFF"));
        mProgressPaint.setStrokeWidth(stroke);
        mProgressPaint.setColor(Color.parseColor("#FFD23C"));
    }

    /**
     * 设置总进度，小于等于0时按1处理
     */
    public void setTotalProgress(long totalProgress) {
        setMax(totalProgress);
    }

    /**
     * 设置当前进度，超出总进度时画满
     */
    public void setProgress(float progress) {
        setProgress((long) progress);
    }
}
