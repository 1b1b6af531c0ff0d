/*
 * Drives one endlessly repeating, constant-speed 0 to 360 degree rotation of an ImageView.
 * stopAnimation and startAnimation resume from the saved play time, while the 2 variants restart
 * from zero. After clearAnimator every method does nothing.
 */
package com.evsavex.bell.widget;

import android.animation.ObjectAnimator;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

public class PlayAnimation {
    private ObjectAnimator mObjectAnimator;
    private long mCurrentPlayTime;

    public PlayAnimation(ImageView view, int controlSpeed) {
        if (mObjectAnimator == null) {
            mObjectAnimator = ObjectAnimator.ofFloat(view, "rotation", 0f, 360f);
            // controlSpeed is in seconds per turn, so 3 gives 3000 ms.
            mObjectAnimator.setDuration(controlSpeed * 1000);
            mObjectAnimator.setInterpolator(new LinearInterpolator());
            mObjectAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        }
    }

    public PlayAnimation(ImageView view) {
        if (mObjectAnimator == null) {
            mObjectAnimator = ObjectAnimator.ofFloat(view, "rotation", 0f, 360f);
            // The default speed is one turn per 600 ms.
            mObjectAnimator.setDuration(600L);
            mObjectAnimator.setInterpolator(new LinearInterpolator());
            mObjectAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        }
    }

    public void stopAnimation() {
        if (mObjectAnimator == null) {
            return;
        }
        mCurrentPlayTime = mObjectAnimator.getCurrentPlayTime();
        mObjectAnimator.cancel();
    }

    public void startAnimation() {
        if (mObjectAnimator == null) {
            return;
        }
        mObjectAnimator.start();
        // The seek must come after start, which begins at time zero. mCurrentPlayTime stays 0
        // until stopAnimation runs, so the first call starts at 0 degrees.
        mObjectAnimator.setCurrentPlayTime(mCurrentPlayTime);
    }

    public void startAnimation2() {
        if (mObjectAnimator == null) {
            return;
        }
        mObjectAnimator.start();
    }

    public void stopAnimation2() {
        if (mObjectAnimator == null) {
            return;
        }
        mObjectAnimator.cancel();
    }

    public void clearAnimator() {
        if (mObjectAnimator != null) {
            mObjectAnimator.cancel();
            mObjectAnimator = null;
        }
    }
}
