package com.evsavex.bell.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * 可拖动的悬浮入口
 * <p>
 * The user can drag it anywhere inside its parent; on release it glides to the nearer left or
 * right edge. A touch that does not move past the touch slop stays a normal click.
 */
public class RemovableView extends FrameLayout {

    private final int touchSlop;
    private float downRawX, downRawY;
    private float lastRawX, lastRawY;
    //是否处于拖动中
    private boolean isDragging = false;

    public RemovableView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Children keep their touches until the finger really moves; then the drag is ours.
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downRawX = lastRawX = ev.getRawX();
                downRawY = lastRawY = ev.getRawY();
                isDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (Math.hypot(ev.getRawX() - downRawX, ev.getRawY() - downRawY) > touchSlop) {
                    isDragging = true;
                    return true;
                }
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downRawX = lastRawX = event.getRawX();
                downRawY = lastRawY = event.getRawY();
                isDragging = false;
                super.onTouchEvent(event);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!isDragging && Math.hypot(event.getRawX() - downRawX, event.getRawY() - downRawY) > touchSlop) {
                    isDragging = true;
                    // Cancels the pending click and the pressed state.
                    MotionEvent cancel = MotionEvent.obtain(event);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.onTouchEvent(cancel);
                    cancel.recycle();
                }
                if (isDragging) {
                    moveBy(event.getRawX() - lastRawX, event.getRawY() - lastRawY);
                    lastRawX = event.getRawX();
                    lastRawY = event.getRawY();
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (isDragging) {
                    isDragging = false;
                    stickToEdge();
                    return true;
                }
                break;
        }
        super.onTouchEvent(event);
        return true;
    }

    /**
     * 拖动，限制在父布局范围内
     */
    private void moveBy(float dx, float dy) {
        View parent = (View) getParent();
        if (parent == null) {
            return;
        }
        float x = Math.max(0, Math.min(getX() + dx, parent.getWidth() - getWidth()));
        float y = Math.max(0, Math.min(getY() + dy, parent.getHeight() - getHeight()));
        setX(x);
        setY(y);
    }

    /**
     * 松手后贴到较近的左右边缘
     */
    private void stickToEdge() {
        View parent = (View) getParent();
        if (parent == null) {
            return;
        }
        float center = getX() + getWidth() / 2f;
        float targetX = center < parent.getWidth() / 2f ? 0 : parent.getWidth() - getWidth();
        animate().x(targetX).setDuration(200).start();
    }
}
