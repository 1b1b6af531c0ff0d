/*
 * Declares the data requests behind the rewards screens: video and rating tasks, the wallet and
 * coin logs, withdrawal and its account, the hourly reward, sign-in, ranking and the sleep-to-earn
 * mode. Every method returns Unit and takes an ActiveCallBack as its last parameter. Any result
 * must therefore reach the caller through that callback. An implementation decides whether a call
 * runs at once or later.
 */
package model

import callback.ActiveCallBack

interface ActiveModel {

    fun taskRewardVideoState(callBack: ActiveCallBack)

    fun taskWatchVideoResult(callBack: ActiveCallBack)

    fun taskRateAppResult(duration: Int, callBack: ActiveCallBack)

    fun taskShareAppResult(platform: Int, callBack: ActiveCallBack)

    fun walletInfo(callBack: ActiveCallBack)

    /**
     * openid and realname are nullable, so a caller may submit without either value; amount is a
     * Double rather than a whole number of cents.
     */
    fun cashSubmit(accountType: Int, amount: Double, cashType: Int, openid: String?, realname: String?, callBack: ActiveCallBack)

    fun requestCashConfig(callBack: ActiveCallBack)

    fun requestCashUsedAmount(callBack: ActiveCallBack)

    fun requestActiveRedPackage(duration: Int, callBack: ActiveCallBack)

    fun requestActiveState(callBack: ActiveCallBack)

    fun requestUserAccountInfo(callBack: ActiveCallBack)


    /**
    活跃度
     */
    fun requestHourRewardState(callBack: ActiveCallBack)

    fun hourRewardWatchAd(callBack: ActiveCallBack)

    fun hourRewardReceive(callBack: ActiveCallBack)

    fun requestWalletCoinsLog(callBack: ActiveCallBack)

    fun requestWalletCoinsPerDay(callBack: ActiveCallBack)

    fun requestWalletCashLog(callBack: ActiveCallBack)

    /**
    提现
     */
    fun requestSignInfo(callBack: ActiveCallBack)

    fun requestCoinsRank(pz: Int, callBack: ActiveCallBack)

    fun registerReward(callBack: ActiveCallBack)

    /**
     * Takes the same nullable openid and real-name pair as cashSubmit.
     */
    fun requestUserCashAccount(openid: String?, realName: String?, callBack: ActiveCallBack)

    fun cashOrderList(pi: Int, pz: Int, callBack: ActiveCallBack)


    /**
    睡眠赚钱
     */
    fun requestSleepConfig(callBack: ActiveCallBack)

    fun requestSleepWakeUp(callBack: ActiveCallBack)

    fun requestSleepSleep(callBack: ActiveCallBack)
}
