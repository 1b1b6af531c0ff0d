/*
 * Runs one shared countdown that fills a circular progress bar and sends the "BC_ACTIVE_GET_COINS"
 * broadcast when it finishes, and plays a Lottie success animation showing a count. setCirclePb
 * must be called first: it records the total time, resets the bar and builds the timer that
 * startTimer, pauseTimer, resumeTimer and cancelTimer then act on. Each tick stores the remaining
 * time in curTime, so a resume can rebuild the timer from where the pause left it. The duration,
 * curTime and isPause fields are shared by all callers through the single instance.
 */
package com.evsavex.bell.util;

import android.animation.Animator;
import android.app.Activity;
import android.content.Intent;
import android.os.CountDownTimer;
import android.view.View;

import com.airbnb.lottie.LottieAnimationView;
import com.evsavex.bell.application.MyApplication;
import com.evsavex.bell.service.BellPlayMusicService;
import com.evsavex.bell.widget.CircleMakeProgressBar;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ActiveState {
    /**
     * Created on the first call to getInstant and then returned to every caller, so all screens
     * share one timer and bar.
     */
    private static ActiveState mActiveState;
    /**
     * Total countdown length in milliseconds from the latest setCirclePb; progress is measured
     * against it even after a resume rebuilds a shorter timer.
     */
    private long duration;
    private CountDownTimer mCountDownTimer = null;
    private CircleMakeProgressBar circlePb = null;
    /**
     * Remaining milliseconds from the latest tick; 0 means no tick since the timer was built or
     * cancelled, which makes resume start the timer with the length it was built with.
     */
    private long curTime = 0;
    private boolean isPause = false;

    public static ActiveState getInstant() {
        if (mActiveState == null) {
            mActiveState = new ActiveState();
        }
        return mActiveState;
    }

    /**
     * Each call keeps the bar passed, resets it and replaces any running countdown. The timer
     * starts only while music is playing and not loading; otherwise it waits for
     * startTimer().
     */
    public void setCirclePb(CircleMakeProgressBar circlePb, long remainTime) {
        duration = remainTime;
        if (this.circlePb != circlePb) {
            this.circlePb = circlePb;
        }
        this.circlePb.setTotalProgress(remainTime);
        this.circlePb.setProgress(0f);
        cancelTimer();
        createTimer(remainTime);
        if (BellPlayMusicService.playingFlag  && !BellPlayMusicService.loadingFlag) {
            startTimer();
        }
    }

    public int getDuration() {
        // The cast truncates to int, so lengths above Integer.MAX_VALUE milliseconds wrap.
        return (int) duration;
    }

    private void createTimer(long duration) {
        // Ticks every 100 ms; progress is the original total minus what remains, e.g. total 30000,
        // paused at 12000 left, resumed as a 12000 timer, a tick at 9000 left sets progress to
        // 21000.
        mCountDownTimer = new CountDownTimer(duration, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                curTime = millisUntilFinished;
                isPause = false;
                circlePb.setProgress( ActiveState.this.duration - curTime);
            }

            @Override
            public void onFinish() {
                // Dropping the timer on finish makes later start or resume calls do nothing until
                // setCirclePb builds a new one.
                cancelTimer();
                if (MyApplication.context != null) {
                    MyApplication.context.sendBroadcast(new Intent("BC_ACTIVE_GET_COINS"));
                }
            }
        };
    }

    public void startTimer() {
        if (mCountDownTimer != null) {
            isPause = false;
            // CountDownTimer.start runs from the full length the timer was built with, not from
            // curTime.
            mCountDownTimer.start();
        }
    }

    public void pauseTimer() {
        // The isPause check keeps a second pause from cancelling again.
        if (mCountDownTimer != null && !isPause) {
            isPause = true;
            mCountDownTimer.cancel();
        }
    }

    public void resumeTimer() {
        // Pausing first stops a running timer, so isPause is true here whenever a timer exists and
        // the rebuild branch depends only on curTime.
        pauseTimer();
        if (mCountDownTimer != null && curTime != 0 && isPause) {
            createTimer(curTime);
            mCountDownTimer.start();
            isPause = false;
        } else if (mCountDownTimer != null) {
            isPause = false;
            mCountDownTimer.start();
        }
    }

    public void cancelTimer() {
        if (mCountDownTimer != null) {
            // Clearing curTime stops a later resume from reusing a stale remaining time.
            curTime = 0;
            isPause = false;
            mCountDownTimer.cancel();
            mCountDownTimer = null;
        }
    }

    public void executeSuccessAnimation(int count, final Activity activity, final LottieAnimationView mAnimationSuccess) {
        mAnimationSuccess.setVisibility(View.VISIBLE);
        String resultString = BellUtil.getJsonFile("data.json", activity);
        String patternString = "\\+156";
        Pattern pattern = Pattern.compile(patternString);
        Matcher matcher = pattern.matcher(resultString);
        // The animation only shows data when the JSON contains "+156"; that first occurrence is
        // replaced with "+" and the count, otherwise nothing is played.
        if (matcher.find()) {
            String resultStringCollect;
            resultStringCollect = matcher.replaceFirst("+" + count);
            // The count text is passed as the Lottie cache key, so each distinct count keeps its
            // own parsed composition.
            mAnimationSuccess.setAnimationFromJson(resultStringCollect, "" + count);
            mAnimationSuccess.playAnimation();

            mAnimationSuccess.addAnimatorListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {

                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    if (BellUtil.isDestroy(activity)) {
                        return;
                    }
                    // Returning to frame 0 once playback ends is skipped when the activity is
                    // already destroyed.
                    mAnimationSuccess.setProgress(0);

                }
                @Override
                public void onAnimationCancel(Animator animator) {

                }
                @Override
                public void onAnimationRepeat(Animator animator) {

                }
            });
        }
    }
}
