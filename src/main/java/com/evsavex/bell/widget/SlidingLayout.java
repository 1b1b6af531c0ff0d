package com.evsavex.bell.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.evsavex.bell.ui.activity.PlayVideoActivity;
import com.evsavex.bell.util.BellUtil;

/**
 * 左右滑动手势布局
 * <p>
 * Takes clearly horizontal drags away from its children (vertical ones stay with the list).
 * Dragging right moves the page along with the finger; released past a third of the width it
 * slides out and the bound activity finishes without its own exit animation, otherwise it slides
 * back. Dragging left past a third of the width opens the uploader's page of the current video
 * (PlayVideoActivity.slidingLeftToHome).
 */
public class SlidingLayout extends FrameLayout {

    private PlayVideoActivity activity;
    private final int touchSlop;
    private float downX, downY;
    //是否正在水平滑动
    private boolean isSliding = false;

    public SlidingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /**
     * 绑定要关闭的Activity
     */
    public void bindActivity(PlayVideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getRawX();
                downY = ev.getRawY();
                isSliding = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getRawX() - downX;
                float dy = ev.getRawY() - downY;
                if (Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy) * 2) {
                    isSliding = true;
                    return true;
                }
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float dx = event.getRawX() - downX;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getRawX();
                downY = event.getRawY();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (isSliding) {
                    setTranslationX(Math.max(0, dx));
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (!isSliding) {
                    return true;
                }
                isSliding = false;
                if (event.getActionMasked() == MotionEvent.ACTION_UP && dx > getWidth() / 3f) {
                    slideOutAndFinish();
                } else {
                    animate().translationX(0).setDuration(150).setListener(null).start();
                    if (event.getActionMasked() == MotionEvent.ACTION_UP && -dx > getWidth() / 3f
                            && !BellUtil.isDestroy(activity)) {
                        activity.slidingLeftToHome();
                    }
                }
                return true;
        }
        return super.onTouchEvent(event);
    }

    private void slideOutAndFinish() {
        animate().translationX(getWidth()).setDuration(200).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (BellUtil.isDestroy(activity)) {
                    return;
                }
                // The page already slid away, so the zoom exit animation is skipped.
                activity.isNeedFinishAnim = false;
                activity.finish();
                activity.overridePendingTransition(0, 0);
            }
        }).start();
    }
}
