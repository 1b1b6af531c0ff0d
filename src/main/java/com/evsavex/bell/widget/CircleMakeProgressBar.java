package com.evsavex.bell.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 赚钱入口的圆形进度条
 * <p>
 * A thin ring: a faint full circle with an arc from the top, clockwise, for progress out of the
 * total. ActiveState feeds it the elapsed listening time in milliseconds against the countdown
 * length.
 */
public class CircleMakeProgressBar extends View {

    private final Paint mBgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mProgressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    //总进度
    private long totalProgress = 100;
    //当前进度
    private float progress = 0;

    public CircleMakeProgressBar(Context context) {
        this(context, null);
    }

    public CircleMakeProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        float stroke = 3 * getResources().getDisplayMetrics().density;
        mBgPaint.setStyle(Paint.Style.STROKE);
        mBgPaint.setStrokeWidth(stroke);
        mBgPaint.setColor(Color.parseColor("#33FFFFFF"));
        mProgressPaint.setStyle(Paint.Style.STROKE);
        mProgressPaint.setStrokeWidth(stroke);
        mProgressPaint.setStrokeCap(Paint.Cap.ROUND);
        mProgressPaint.setColor(Color.parseColor("#FFD23C"));
    }

    /**
     * 设置总进度，小于等于0时按1处理
     */
    public void setTotalProgress(long totalProgress) {
        this.totalProgress = totalProgress > 0 ? totalProgress : 1;
        invalidate();
    }

    /**
     * 设置当前进度，超出总进度时画满
     */
    public void setProgress(float progress) {
        this.progress = Math.max(0, Math.min(progress, totalProgress));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float half = mBgPaint.getStrokeWidth() / 2;
        float size = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(), getHeight() - getPaddingTop() - getPaddingBottom());
        float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - size) / 2;
        float top = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - size) / 2;
        mRect.set(left + half, top + half, left + size - half, top + size - half);
        canvas.drawArc(mRect, 0, 360, false, mBgPaint);
        canvas.drawArc(mRect, -90, 360f * progress / totalProgress, false, mProgressPaint);
    }
}
