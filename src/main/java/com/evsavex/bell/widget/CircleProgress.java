package com.evsavex.bell.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;

/**
 * 带圆环进度的播放按钮
 * <p>
 * Status 1 (playing) shows two pause bars, status 2 (not playing) a play triangle, inside the
 * progress ring. The bars, the triangle and the progress arc use the rect color.
 */
public class CircleProgress extends RoundProgressBar {

    private final Paint mRectPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mPath = new Path();
    //1播放中 2未播放
    private int status = 2;

    public CircleProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        mRingPaint.setColor(Color.parseColor("#DDDDDD"));
        mRectPaint.setColor(Color.parseColor("#10C48C"));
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
        setMax(totalProgress);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cx = mRect.centerX();
        float cy = mRect.centerY();
        float icon = mRect.width() / 2 * 0.45f;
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
