/*
 * Connects an ActiveView to the shared ActiveModel, turning each model result into view calls.
 * Each request method hands the model a new anonymous ActiveCallBack, which sends results back
 * through activeView.callBackData with an integer code that tells the view which result arrived.
 * Most failures become a toast. Many methods open a wait window before the request and close it in
 * each callback they handle. Codes repeat across methods (1 serves wallet info, coins log and
 * sleep config), so the view must know which request it issued.
 */
package presenter

import android.app.Activity
import android.widget.ImageView

import callback.ActiveCallBack

import model.ActiveModel
import model.impl.ActiveModelImpl

import utils.PlayAnimation

import view.ActiveView

/**
 * activeView is held for the presenter's whole life and receives every callback result and toast.
 */
class ActivePresenter(val activeView: ActiveView) {

    /**
     * Declared nullable, but each request dereferences it with !!, so getInstant must have
     * returned non-null before any request method runs.
     */
    private var mActiveModel: ActiveModel? = ActiveModelImpl.getInstant()

    fun requestWalletInfo() {
        // The result arrives under code 1; a failure reaches no view method.
        mActiveModel!!.walletInfo(object : ActiveCallBack() {
            override fun callBackData(any: Any) {
                activeView.callBackData(1, any)
            }

            override fun onError(tag: Int, msg: String) {
            }
        })
    }

    /**
     * Refresh variant: stopAnimation on iv runs in both callbacks, so an animation the caller
     * started stops whichever way the request ends. Only then does the toast appear, and on
     * success the data goes out under code 1.
     */
    fun requestWalletInfo2(activity: Activity, iv: ImageView) {
        mActiveModel!!.walletInfo(object : ActiveCallBack() {
            override fun onError(tag: Int, msg: String) {
                PlayAnimation.stopAnimation(activity, iv)
                activeView.showToast(msg)
            }

            override fun callBackData(any: Any) {
                PlayAnimation.stopAnimation(activity, iv)
                activeView.showToast("刷新成功")
                activeView.callBackData(1, any)
            }

        })
    }

    fun taskRewardVideoState(isUpdatePop: Boolean) {
        mActiveModel!!.taskRewardVideoState(object : ActiveCallBack() {
            override fun onError(tag: Int, msg: String) {
                activeView.showToast(msg)
            }

            override fun callBackData(any: Any) {
                // isUpdatePop picks the code: true sends 14, false sends 13.
                if (isUpdatePop) {
                    activeView.callBackData(14, any)
                } else {
                    activeView.callBackData(13, any)
                }
            }

        })
    }

    fun taskWatchVideoResult() {
        // The wait window opens before the request, and each callback closes it before any other
        // view call.
        activeView.showWaitWindow()
        mActiveModel!!.taskWatchVideoResult(object : ActiveCallBack() {
            override fun onError(tag: Int, msg: String) {
                activeView.hideWaitWindow()
                activeView.showToast(msg)
            }

            override fun callBackData(any: Any) {
                activeView.hideWaitWindow()
                activeView.callBackData(15, any)
            }
        })
    }

    fun taskRateAppResult(duration: Int) {
        activeView.showWaitWindow()
        // duration is forwarded to the model unchanged; the success result goes out under code 16.
        mActiveModel!!.taskRateAppResult(duration, object : ActiveCallBack() {
            override fun onError(tag: Int, msg: String) {
                activeView.hideWaitWindow()
                activeView.showToast(msg)
            }

            override fun callBackData(any: Any) {
                activeView.hideWaitWindow()
                activeView.callBackData(16, any)
            }
        })
    }

    fun taskShareAppResult(platform: Int) {
        activeView.showWaitWindow()
        // platform is forwarded unchanged; the success result goes out under code 17.
        mActiveModel!!.taskShareAppResult(platform, object : ActiveCallBack() {
            override fun onError(tag: Int, msg: String) {
                activeView.hideWaitWindow()
                activeView.showToast(msg)
            }

            override fun callBackData(any: Any) {
                activeView.hideWaitWindow()
                activeView.callBackData(17, any)
            }
        })
    }

    fun requestWalletCoinsLog() {
        activeView.showWaitWindow()
        mActiveModel!!.requestWalletCoinsLog(object : ActiveCallBack() {
            override fun onError(tag: Int, msg: String) {
                activeView.hideWaitWindow()
                activeView.showToast(msg)
            }

            override fun callBackData(any: Any) {
                activeView.hideWaitWindow()
                activeView.callBackData(1, any)
            }
        })
    }

    fun requestWalletCashLog() {
        activeView.showWaitWindow()
        // This callback overrides three methods. callBackData sends code 2 without closing the
        // wait window, while onSuccess closes it and sends the message string as code 3. The
        // window therefore closes only when onSuccess or onError runs.
        mActiveModel!!.requestWalletCashLog(object : ActiveCallBack() {
            override fun onError(tag: Int, msg: String) {
                activeView.hideWaitWindow()
                activeView.showToast(msg)
            }

            override fun onSuccess(msg: String) {
                activeView.hideWaitWindow()
                activeView.callBackData(3, msg)
            }

            override fun callBackData(any: Any) {
                activeView.callBackData(2, any)
            }

        })
    }

    fun requestWalletCoinsPerDay() {
        activeView.showWaitWindow()
        // Uses code 2, the same code that requestWalletCashLog uses for its data.
        mActiveModel!!.requestWalletCoinsPerDay(object : ActiveCallBack() {
            override fun onError(tag: Int, msg: String) {
                activeView.hideWaitWindow()
                activeView.showToast(msg)
            }

            override fun callBackData(any: Any) {
                activeView.hideWaitWindow()
                activeView.callBackData(2, any)
            }
        })
    }


    fun requestSleepConfig() {
        mActiveModel!!.requestSleepConfig(object : ActiveCallBack() {
            override fun onError(tag: Int, msg: String) {
                activeView.showToast(msg)
            }

            override fun callBackData(any: Any) {
                activeView.callBackData(1, any)
            }
        })
    }

    fun requestSleepSleep() {
        // Only onSuccess is overridden, so the view gets the message string under code 3 rather
        // than a data object.
        mActiveModel!!.requestSleepSleep(object : ActiveCallBack() {
            override fun onError(tag: Int, msg: String) {
                activeView.showToast(msg)
            }

            override fun onSuccess(msg: String) {
                activeView.callBackData(3, msg)
            }
        })
    }

    fun requestSleepWakeUp() {
        mActiveModel!!.requestSleepWakeUp(object : ActiveCallBack() {
            override fun onError(tag: Int, msg: String) {
                activeView.showToast(msg)
            }

            override fun callBackData(any: Any) {
                // Shares code 4 with requestSignInfo.
                activeView.callBackData(4, any)
            }
        })
    }

    fun requestCashConfig() {
        mActiveModel!!.requestCashConfig(object : ActiveCallBack() {
            override fun onError(tag: Int, msg: String) {
                activeView.showToast(msg)
            }

            override fun callBackData(any: Any) {
                activeView.callBackData(3, any)
            }
        })
    }

    fun requestSignInfo() {
        mActiveModel!!.requestSignInfo(object : ActiveCallBack() {
            override fun onError(tag: Int, msg: String) {
                activeView.showToast(msg)
            }

            override fun callBackData(any: Any) {
                activeView.callBackData(4, any)
            }
        })
    }


    //提现
    fun requestCashSubmit(amount: Double, openid: String?, realname: String?) {
        activeView.showWaitWindow()
        // The constants 1 and 2 sit on either side of amount. openid and realname may be null and
        // are passed on as given.
        mActiveModel!!.cashSubmit(1, amount, 2, openid, realname, object : ActiveCallBack() {
            override fun onError(tag: Int, msg: String) {
                activeView.hideWaitWindow()
                // A failure does not show a toast here. It goes to the view as code 10 with the
                // message, so the view decides how to show it.
                activeView.callBackData(10, msg)
            }

            override fun onSuccess(msg: String) {
                activeView.hideWaitWindow()
                activeView.showToast(msg)
                // On success the message is shown as a toast and also sent as code 9.
                activeView.callBackData(9, msg)
            }
        })
    }

    //提现订单
    fun requestFirstCashOrderList() {
        activeView.showWaitWindow()
        // The two arguments are fixed at 1 and 90, so this method always asks for the same slice
        // of the order list.
        mActiveModel!!.cashOrderList(1, 90, object : ActiveCallBack() {
            override fun onError(tag: Int, msg: String) {
                activeView.hideWaitWindow()
                activeView.showToast(msg)
            }

            override fun callBackData(any: Any) {
                activeView.hideWaitWindow()
                activeView.callBackData(11, any)
            }

        })
    }

    //获取个人信息
    fun requestUserAccountInfo(type: Int) {
        // The caller's type becomes the callback code, so one request can feed different parts of
        // the view. requestUserCashAccount, for example, passes 6. Failures reach no view method.
        mActiveModel!!.requestUserAccountInfo(object : ActiveCallBack() {
            override fun onError(tag: Int, msg: String) {

            }

            override fun callBackData(any: Any) {
                activeView.callBackData(type, any)
            }

        })
    }

    //绑定提现账户
    fun requestUserCashAccount(openid: String, realName: String) {
        mActiveModel!!.requestUserCashAccount(openid, realName, object : ActiveCallBack() {
            override fun onError(tag: Int, msg: String) {
                activeView.showToast(msg)
            }

            // After binding succeeds, the account info is fetched again and delivered under code
            // 6, so the view gets the refreshed account rather than the message.
            override fun onSuccess(msg: String) {
                requestUserAccountInfo(6)
            }

        })
    }

    //排行榜
    fun requestCoinsRank(pz: Int) {
        mActiveModel!!.requestCoinsRank(pz, object : ActiveCallBack() {
            override fun onError(tag: Int, msg: String) {
                activeView.showToast(msg)
            }

            override fun callBackData(any: Any) {
                // pz is sent to the model and also picks the code. A pz of 10 yields code 20, and
                // any other value, such as 50, yields 21.
                if (10 == pz) {
                    activeView.callBackData(20, any)
                } else {
                    activeView.callBackData(21, any)
                }

            }

        })
    }

}
