package com.evsavex.bell.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 带圆环进度的播放按钮
 * <p>
 * Status 1 (playing) shows two pause bars, status 2 (not playing) a play triangle. Around them a
 * ring shows progress out of the total, from the top clockwise. The bars, the triangle and the
 * progress arc use the rect color.
 */
public class CircleProgress extends View {

    private final Paint mRingPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mProgressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mRectPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    private final Path mPath = new Path();
    //1播放中 2未播放
    private int status = 2;
    private int mTotalProgress = 100;
    private int progress = 0;

    public CircleProgress(Context context) {
        this(context, null);
    }

    public CircleProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        float stroke = 2 * getResources().getDisplayMetrics().density;
        mRingPaint.setStyle(Paint.Style.STROKE);
        mRingPaint.setStrokeWidth(stroke);
        mRingPaint.setColor(Color.parseColor("#DDDDDD"));
        mProgressPaint.setStyle(Paint.Style.STROKE);
        mProgressPaint.setStrokeWidth(stroke);
        mProgressPaint.setStrokeCap(Paint.Cap.ROUND);
        mRectPaint.setStyle(Paint.Style.FILL);
        setRectColor(Color.parseColor("#10C48C"));
    }

    /**
     * 设置播放状态：1播放中 2暂停/未播放
     */
    public void setStatus(int status) {
        if (this.status != status) {
            this.status = status;
            invalidate();
        }
    }

    /**
     * 设置按钮图形和进度的颜色
     */
    public void setRectColor(int color) {
        mRectPaint.setColor(color);
        mProgressPaint.setColor(color);
        invalidate();
    }

    /**
     * 设置总进度（如歌曲总时长）
     */
    public void setmTotalProgress(int totalProgress) {
        this.mTotalProgress = totalProgress > 0 ? totalProgress : 1;
        invalidate();
    }

    /**
     * 设置当前进度（如已播放时长）
     */
    public void setProgress(int progress) {
        this.progress = Math.max(0, Math.min(progress, mTotalProgress));
        invalidate();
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
        canvas.drawArc(mRect, -90, 360f * progress / mTotalProgress, false, mProgressPaint);

        float icon = r * 0.45f;
        if (status == 1) {
            //暂停：两个竖条
            float barWidth = icon * 0.5f;
            float gap = icon * 0.35f;
            canvas.drawRect(cx - gap - barWidth, cy - icon, cx - gap, cy + icon, mRectPaint);
            canvas.drawRect(cx + gap, cy - icon, cx + gap + barWidth, cy + icon, mRectPaint);
        } else {
            //播放：三角形，略向右移使视觉居中
            mPath.reset();
            mPath.moveTo(cx - icon * 0.6f, cy - icon);
            mPath.lineTo(cx + icon * 0.9f, cy);
            mPath.lineTo(cx - icon * 0.6f, cy + icon);
            mPath.close();
            canvas.drawPath(mPath, mRectPaint);
        }
    }
}
