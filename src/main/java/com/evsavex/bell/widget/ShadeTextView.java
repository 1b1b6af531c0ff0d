package com.evsavex.bell.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Shader;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * 闪光文字（加载提示）
 * <p>
 * The text is drawn in its own color with a light band sweeping across it from left to right,
 * repeating while the view is shown.
 */
public class ShadeTextView extends AppCompatTextView {

    private LinearGradient mLinearGradient;
    private final Matrix mGradientMatrix = new Matrix();
    private int mViewWidth = 0;
    //光带当前的位移
    private float mTranslate = 0;

    public ShadeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mViewWidth = w;
        if (mViewWidth > 0) {
            int color = getCurrentTextColor();
            mLinearGradient = new LinearGradient(-mViewWidth, 0, 0, 0,
                    new int[]{color, Color.WHITE, color}, new float[]{0, 0.5f, 1}, Shader.TileMode.CLAMP);
            getPaint().setShader(mLinearGradient);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mLinearGradient == null) {
            return;
        }
        // The band moves a fifth of the width per frame and starts over after passing the end.
        mTranslate += mViewWidth / 5f;
        if (mTranslate > 2 * mViewWidth) {
            mTranslate = 0;
        }
        mGradientMatrix.setTranslate(mTranslate, 0);
        mLinearGradient.setLocalMatrix(mGradientMatrix);
        postInvalidateDelayed(100);
    }
}
