package com.evsavex.bell.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.evsavex.bell.callback.CustomCallBack;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandard;

/**
 * 视频铃声播放器
 * <p>
 * JCVideoPlayerStandard plus a double tap on the picture, which is reported through the custom
 * callback (the video page treats it as a like). Single taps keep the library's behaviour.
 */
public class JCVideoPlayerStandardMe extends JCVideoPlayerStandard {

    private CustomCallBack customCallBack;
    private GestureDetector gestureDetector;

    public JCVideoPlayerStandardMe(Context context) {
        super(context);
    }

    public JCVideoPlayerStandardMe(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void init(Context context) {
        super.init(context);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (customCallBack != null) {
                    customCallBack.onClickCustomCallBack(null);
                }
                return true;
            }
        });
    }

    public void setCustomCallBack(CustomCallBack customCallBack) {
        this.customCallBack = customCallBack;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (v == textureViewContainer) {
            gestureDetector.onTouchEvent(event);
        }
        return super.onTouch(v, event);
    }
}
