package com.evsavex.bell.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 圆环进度条
 * <p>
 * A grey ring with a colored arc from the top, clockwise, for progress out of max (list rows use
 * it for play time and download size).
 */
public class RoundProgressBar extends View {

    protected final Paint mRingPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final Paint mProgressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    //圆环所在的矩形，onDraw时按控件大小计算
    protected final RectF mRect = new RectF();
    private long max = 100;
    private long progress = 0;

    public RoundProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        float stroke = 2 * getResources().getDisplayMetrics().density;
        mRingPaint.setStyle(Paint.Style.STROKE);
        mRingPaint.setStrokeWidth(stroke);
        mRingPaint.setColor(Color.parseColor("#E5E5E5"));
        mProgressPaint.setStyle(Paint.Style.STROKE);
        mProgressPaint.setStrokeWidth(stroke);
        mProgressPaint.setStrokeCap(Paint.Cap.ROUND);
        mProgressPaint.setColor(Color.parseColor("#10C48C"));
    }

    /**
     * 设置最大进度，小于等于0时按1处理
     */
    public void setMax(long max) {
        this.max = max > 0 ? max : 1;
        postInvalidate();
    }

    /**
     * 设置进度，可在子线程调用
     */
    public void setProgress(long progress) {
        this.progress = Math.max(0, Math.min(progress, max));
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float stroke = mRingPaint.getStrokeWidth();
        float size = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(), getHeight() - getPaddingTop() - getPaddingBottom());
        float cx = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
        float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        float r = size / 2 - stroke / 2;
        mRect.set(cx - r, cy - r, cx + r, cy + r);
        canvas.drawArc(mRect, 0, 360, false, mRingPaint);
        canvas.drawArc(mRect, -90, 360f * progress / max, false, mProgressPaint);
    }
}
