package com.evsavex.bell.widget;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

/**
 * 可暂停的倒计时
 * <p>
 * Like android.os.CountDownTimer, but stop() pauses and keeps the remaining time, and the next
 * start() continues from there. cancel() ends it. onTick runs every interval with the
 * time left; onFinish runs once when it reaches zero. Callbacks run on the main thread.
 */
public abstract class CustomCountDownTimer {

    private final long countDownInterval;
    //剩余时间
    private long millisUntilFinished;
    //结束的时间点（elapsedRealtime）
    private long stopTimeInFuture;
    private boolean isRunning = false;
    private final Handler handler = new Handler(Looper.getMainLooper());

    private final Runnable tickRunnable = new Runnable() {
        @Override
        public void run() {
            if (!isRunning) {
                return;
            }
            long left = stopTimeInFuture - SystemClock.elapsedRealtime();
            if (left <= 0) {
                isRunning = false;
                millisUntilFinished = 0;
                onFinish(0);
                return;
            }
            millisUntilFinished = left;
            onTick(left);
            handler.postDelayed(this, Math.min(left, countDownInterval));
        }
    };

    public CustomCountDownTimer(long millisInFuture, long countDownInterval) {
        this.millisUntilFinished = millisInFuture;
        this.countDownInterval = countDownInterval;
    }

    /**
     * 开始或继续倒计时
     */
    public void start() {
        if (isRunning) {
            return;
        }
        if (millisUntilFinished <= 0) {
            onFinish(0);
            return;
        }
        isRunning = true;
        stopTimeInFuture = SystemClock.elapsedRealtime() + millisUntilFinished;
        handler.postDelayed(tickRunnable, Math.min(millisUntilFinished, countDownInterval));
    }

    /**
     * 暂停倒计时，保留剩余时间
     */
    public void stop() {
        if (!isRunning) {
            return;
        }
        isRunning = false;
        handler.removeCallbacks(tickRunnable);
        millisUntilFinished = Math.max(0, stopTimeInFuture - SystemClock.elapsedRealtime());
    }

    /**
     * 取消倒计时
     */
    public void cancel() {
        isRunning = false;
        handler.removeCallbacks(tickRunnable);
    }

    public abstract void onTick(long millisUntilFinished);

    public abstract void onFinish(long millisUntilFinished);
}
