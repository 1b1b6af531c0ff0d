/*
 * Spins an ImageView endlessly, one full turn every 500 ms, through a single shared
 * ObjectAnimator. initPlayAnimation cancels any previous animator and builds a new one,
 * startAnimation runs it, and stopAnimation cancels it on the UI thread and eases the view back to
 * 0 degrees.
 */
package utils

import android.animation.ObjectAnimator
import android.app.Activity
import android.view.animation.LinearInterpolator
import android.widget.ImageView

object PlayAnimation {

    internal var mObjectAnimator: ObjectAnimator? = null

    fun initPlayAnimation(type: Int, imageView: ImageView): PlayAnimation {
        clearAnimator()
        mObjectAnimator = ObjectAnimator.ofFloat(imageView, "rotation", 0f, 360f)
        mObjectAnimator!!.duration = 500
        mObjectAnimator!!.interpolator = LinearInterpolator()
        mObjectAnimator!!.repeatCount = ObjectAnimator.INFINITE
        return this
    }

    fun startAnimation() {
        if (mObjectAnimator == null) {
            return
        }
        mObjectAnimator!!.start()
    }

    fun stopAnimation(activity: Activity, imageView: ImageView) {
        if (mObjectAnimator == null) {
            return
        }
        if (ActiveUtil.isDestroy(activity)) {
            return
        }
        // The destroy check is repeated inside the runnable because the activity may finish
        // between posting and running.
        activity.runOnUiThread(object : Runnable {
            override fun run() {
                if (!ActiveUtil.isDestroy(activity)) {
                    mObjectAnimator!!.cancel()
                    imageView.animate().rotation(0f).setDuration(60).start()
                }
            }
        })
    }

    private fun clearAnimator() {
        if (mObjectAnimator != null) {
            mObjectAnimator!!.cancel()
            mObjectAnimator = null
        }
    }
}
