/*
 * Draws a filled, anti-aliased white triangle at fixed pixel coordinates. Each of the three
 * constructors calls initVariable, so the paint exists before onDraw first runs.
 */
package com.evsavex.bell.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

public class TriangleView extends View {

    private  Paint mRingPaint;


    public TriangleView(Context context) {
        super(context);
        initVariable();
    }

    public TriangleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initVariable();
    }

    public TriangleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initVariable();
    }

    /**
     * The paint is built once and reused on every draw instead of being allocated in onDraw.
     */
    private void initVariable() {


        // 绘制三角形时需要的画笔
        mRingPaint = new Paint();
        mRingPaint.setAntiAlias(true);
        mRingPaint.setColor(Color.WHITE);
        mRingPaint.setStyle(Paint.Style.FILL);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The vertices (0,0), (50,80) and (0,80) give a right triangle 50 px wide and 80 px tall,
        // with its vertical edge on the left. The size does not scale with the view's size.
        Path path = new Path();

        //设置起点
        path.moveTo(0, 0);
        //设置第一条边
        path.lineTo(50, 80);
        //设置第二条边
        path.lineTo(0, 80);
        //关闭路径，形成闭环
        path.close();

        canvas.drawPath(path, mRingPaint);
    }
}
