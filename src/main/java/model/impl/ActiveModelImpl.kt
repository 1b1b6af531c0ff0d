/*
 * Wraps each activity, hourly reward, task, wallet, cash-out, sleep and ranking endpoint as one
 * asynchronous call. Each call builds a query string or a body map, sends it through OkHttpUtils,
 * and on success parses the JSON reply with Gson or org.json before passing the result to the
 * caller's ActiveCallBack. Every failure reaches onError with code 0 and the message, and the
 * isNetError flag is dropped. Results come in mixed shapes (beans, bean lists, Ints, raw JSON or
 * comma-joined strings), so each caller must know what its method delivers. Three reward calls
 * also send a nonce, a millisecond timestamp and an MD5 sign built from SIGN_KEY.
 */
package model.impl

import bean.ActiveStateBean
import bean.CashBean
import bean.CashRecordBean
import bean.CoinsPerDayBean
import bean.CoinsRank
import bean.HourRewardState
import bean.WalletBean
import bean.WalletInfoBean
import callback.ActiveCallBack
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import https.DataParse
import https.OkHttpCallBack
import https.OkHttpUtils
import java.util.Locale
import model.ActiveModel
import org.json.JSONObject
import utils.ActiveUtil
import utils.HttpUtil

object ActiveModelImpl : ActiveModel {
    // Key appended to "<type>-<nonce>-<timestamp>" before hashing into the request sign
    private const val SIGN_KEY = "YOUR_SIGN_KEY"

    /**
     * Starts null and is filled with the object itself by getInstant. It is public and mutable, so
     * other code can clear it, and the next getInstant call refills it.
     */
    var mActiveModelImpl: ActiveModelImpl? = null
    /**
     * Returns this singleton as an ActiveModel. The null check only fills the cached field on
     * first use, so every call returns the same object.
     */
    fun getInstant(): ActiveModel {
        if (mActiveModelImpl == null) {
            mActiveModelImpl = ActiveModelImpl
        }
        return mActiveModelImpl!!
    }

    /**
     * GETs the activity state and decodes the whole reply as ActiveStateBean. The anonymous
     * TypeToken subclass supplies the full bean type to Gson.
     */
    override fun requestActiveState(callBack:ActiveCallBack) {
        OkHttpUtils.okGetRequest("api/Active/State", object : OkHttpCallBack() {
            override fun requestSuccess(json: String) {
                val type = object : TypeToken<ActiveStateBean>() {}.type
                val bean = Gson().fromJson<ActiveStateBean>(json, type)
                callBack.callBackData(bean)
            }

            override fun requestFailure(msg: String, isNetError: Boolean) {
                callBack.onError(0,msg)
            }
        })
    }

    /**
     * Reports listening time as both the total and the music duration, with photo and video fixed
     * at 0. For example, duration 120 sends totalduration=120, musicduration=120, photoduration=0
     * and videoduration=0.
     */
    override fun requestActiveRedPackage(duration:Int,callBack:ActiveCallBack) {
        val body: MutableMap<String, Any> = HashMap()
        body["totalduration"] = duration
        body["musicduration"] = duration
        body["photoduration"] = 0
        body["videoduration"] = 0
        OkHttpUtils.okPostRequest(
                "api/Active/Redpackage",
                body,
                object : OkHttpCallBack() {
                    override fun requestSuccess(json: String) {
                        // The reply is decoded into the same ActiveStateBean shape that
                        // requestActiveState returns.
                        val type = object : TypeToken<ActiveStateBean>() {}.type
                        val bean = Gson().fromJson<ActiveStateBean>(json, type)
                        callBack.callBackData(bean)
                    }

                    override fun requestFailure(msg: String, isNetError: Boolean) {
                        callBack.onError(0,msg)
                    }
                })
    }

    override fun requestHourRewardState(callBack:ActiveCallBack) {
        OkHttpUtils.okGetRequest("api/HourReward/State", object : OkHttpCallBack() {
            override fun requestSuccess(json: String) {
                val type = object : TypeToken<HourRewardState>() {}.type
                val bean = Gson().fromJson<HourRewardState>(json, type)
                callBack.callBackData(bean)
            }

            override fun requestFailure(msg: String, isNetError: Boolean) {
                callBack.onError(0,msg)
            }
        })
    }

    override fun hourRewardReceive(callBack:ActiveCallBack) {
        OkHttpUtils.okGetRequest("api/HourReward/Receive", object : OkHttpCallBack() {
            override fun requestSuccess(json: String) {
                // Only the "coins" field is read, and it is delivered as an Int. org.json's getInt
                // throws if the field is missing or not numeric.
                val coins = JSONObject(json).getInt("coins")
                callBack.callBackData(coins)
            }

            override fun requestFailure(msg: String, isNetError: Boolean) {
                callBack.onError(0,msg)
            }
        })
    }

    override fun hourRewardWatchAd(callBack:ActiveCallBack) {
        // Signed request for reward type 1. The hashed text is "1-<nonce>-<millis>-" followed by
        // SIGN_KEY. The nonce and timestamp are each read once here and reused in the body, so the
        // body always matches what was hashed.
        val nonce = HttpUtil.getRandomString(10)
        val timestamp = System.currentTimeMillis()
        val md5Str: String =
                HttpUtil.getStrMD5(1.toString() + "-" + nonce + "-" + timestamp + "-" + SIGN_KEY)
        // The MD5 text is lower-cased before sending. Default-locale lowercasing is applied to the
        // digest string, not to the input.
        val sign: String = md5Str.lowercase(Locale.getDefault())
        val body: MutableMap<String, Any> = java.util.HashMap()
        // The videotype sent must equal the leading number in the hashed text ("1" here, "2" in
        // taskWatchVideoResult, "3" in requestSleepWakeUp).
        body["reward_videotype"] = "1"
        body["nonce"] = nonce
        body["sign"] = sign
        body["timestamp"] = timestamp
        OkHttpUtils.okPostRequest("api/HourReward/WatchAd", body, object : OkHttpCallBack() {
            override fun requestSuccess(json: String) {
                // The granted coins are delivered as an Int, the same shape hourRewardReceive
                // returns.
                val coins = JSONObject(json).getInt("coins")
                callBack.callBackData(coins)
            }

            override fun requestFailure(msg: String, isNetError: Boolean) {
                callBack.onError(0,msg)
            }
        })
    }

    override fun walletInfo(callBack:ActiveCallBack) {
        OkHttpUtils.okGetRequest("api/Wallet/Info", object : OkHttpCallBack() {
            override fun requestSuccess(json: String) {
                // Decodes the entire reply as WalletInfoBean with no field extraction first.
                val type = object : TypeToken<WalletInfoBean>() {}.type
                val bean = Gson().fromJson<WalletInfoBean>(json, type)
                callBack.callBackData(bean)
            }

            override fun requestFailure(msg: String, isNetError: Boolean) {
                callBack.onError(0,msg)
            }
        })
    }

    override fun taskRewardVideoState(callBack:ActiveCallBack) {
        OkHttpUtils.okGetRequest("api/Task/RewardVideoState", object : OkHttpCallBack() {
            override fun requestSuccess(json: String) {
                val jsonOBJ = JSONObject(json)
                val waitSeconds = jsonOBJ.getInt("waitseconds")
                val canWatchVideo = jsonOBJ.getBoolean("canwatchvideo")
                // Joins the two fields into one string such as "30,true" (wait seconds, then
                // whether a video can be watched). Callers must split on the comma and parse each
                // part.
                val result = "$waitSeconds,$canWatchVideo"
                callBack.callBackData(result)
            }

            override fun requestFailure(msg: String, isNetError: Boolean) {
                callBack.onError(0,msg)
            }
        })
    }

    override fun taskWatchVideoResult(callBack:ActiveCallBack) {
        val nonce = HttpUtil.getRandomString(10)
        val timestamp = System.currentTimeMillis()
        // Same signing scheme as hourRewardWatchAd, but with type 2.
        val md5Str: String = HttpUtil.getStrMD5(
                2.toString() + "-" + nonce + "-" + timestamp + "-" + SIGN_KEY
        )
        val sign: String = md5Str.lowercase(Locale.getDefault())
        val body: MutableMap<String, Any> = java.util.HashMap()
        body["reward_videotype"] = "2"
        body["nonce"] = nonce
        body["sign"] = sign
        body["timestamp"] = timestamp
        OkHttpUtils.okPostRequest(
                "api/Task/WatchVideoResult",
                body,
                object : OkHttpCallBack() {
                    override fun requestSuccess(json: String) {
                        // This is a substring test on the raw text, not a key lookup. When "coins"
                        // appears anywhere, its value is read as an Int. Otherwise the unparsed
                        // JSON string is delivered, so callBackData may receive either an Int or a
                        // String.
                        if (json.contains("coins")) {
                            val coins = JSONObject(json).getInt("coins")
                            callBack.callBackData(coins)
                        } else {
                            callBack.callBackData(json)
                        }
                    }

                    override fun requestFailure(msg: String, isNetError: Boolean) {
                        callBack.onError(0,msg)
                    }
                })
    }

    override fun taskRateAppResult(duration: Int,callBack:ActiveCallBack) {
        val body: MutableMap<String, Any> = HashMap()
        body["duration"] = duration
        // Posts only the given duration. The reply is handled by the same coins-or-raw-string
        // branching as taskWatchVideoResult.
        OkHttpUtils.okPostRequest("api/Task/RateAppResult", body, object : OkHttpCallBack() {
            override fun requestSuccess(json: String) {
                if (json.contains("coins")) {
                    val coins = JSONObject(json).getInt("coins")
                    callBack.callBackData(coins)
                } else {
                    callBack.callBackData(json)
                }
            }

            override fun requestFailure(msg: String, isNetError: Boolean) {
                callBack.onError(0,msg)
            }
        })
    }

    override fun taskShareAppResult(platform: Int,callBack:ActiveCallBack) {
        val body: MutableMap<String, Any> = HashMap()
        body["platform"] = platform
        // Sends the platform number as given. The reply goes through the same Int-or-raw-string
        // handling as the other task results.
        OkHttpUtils.okPostRequest("api/Task/ShareAppResult", body, object : OkHttpCallBack() {
            override fun requestSuccess(json: String) {
                if (json.contains("coins")) {
                    val coins = JSONObject(json).getInt("coins")
                    callBack.callBackData(coins)
                } else {
                    callBack.callBackData(json)
                }
            }

            override fun requestFailure(msg: String, isNetError: Boolean) {
                callBack.onError(0,msg)
            }
        })
    }

    override fun requestWalletCoinsLog(callBack:ActiveCallBack) {
        OkHttpUtils.okGetRequest("api/Wallet/CoinsLog", object : OkHttpCallBack() {
            override fun requestSuccess(json: String) {
                // The TypeToken keeps the List's WalletBean element type for Gson, so the result
                // is a typed list rather than generic maps.
                val type = object : TypeToken<List<WalletBean>>() {}.type
                val list = Gson().fromJson<List<WalletBean>>(json, type)
                callBack.callBackData(list)
            }

            override fun requestFailure(msg: String, isNetError: Boolean) {
                callBack.onError(0,msg)
            }
        })
    }

    override fun requestWalletCashLog(callBack:ActiveCallBack) {
        OkHttpUtils.okGetRequest("api/Wallet/CashLog", object : OkHttpCallBack() {
            override fun requestSuccess(json: String) {
                val jsonOBJ = JSONObject(json)
                // "list" is read as a string and decoded separately below. getString throws if any
                // of the three fields is missing.
                val list = jsonOBJ.getString("list")
                val incomeAmount = jsonOBJ.getString("income_amount")
                val expendAmount = jsonOBJ.getString("expend_amount")
                val amount = "$incomeAmount,$expendAmount"
                // The amounts go out through onSuccess as "income,expense", for example
                // "12.50,3.00". This happens before the list is delivered, so callers get the
                // totals first.
                callBack.onSuccess(amount)
                // When ActiveUtil.isEmpty judges the list empty, callBackData is never called, and
                // the caller receives only the amount string.
                if (!ActiveUtil.isEmpty(list)) {
                    val type = object : TypeToken<List<WalletBean>>() {}.type
                    val bean = Gson().fromJson<List<WalletBean>>(list, type)
                    callBack.callBackData(bean)
                }
            }

            override fun requestFailure(msg: String, isNetError: Boolean) {
                callBack.onError(0,msg)
            }
        })
    }

    override fun requestWalletCoinsPerDay(callBack:ActiveCallBack) {
        OkHttpUtils.okGetRequest("api/Wallet/CoinsPerDay", object : OkHttpCallBack() {
            override fun requestSuccess(json: String) {
                // Each element of the top-level JSON array becomes one CoinsPerDayBean.
                val type = object : TypeToken<List<CoinsPerDayBean>>() {}.type
                val bean = Gson().fromJson<List<CoinsPerDayBean>>(json, type)
                callBack.callBackData(bean)
            }

            override fun requestFailure(msg: String, isNetError: Boolean) {
                callBack.onError(0,msg)
            }
        })
    }

    override fun requestSleepConfig(callBack:ActiveCallBack) {
        OkHttpUtils.okGetRequest("api/Sleep/Config", object : OkHttpCallBack() {
            override fun requestSuccess(json: String) {
                // Parsing and delivery are handed entirely to DataParse.paresSleepConfig, which
                // receives the caller's callback directly.
                DataParse.paresSleepConfig(json, callBack)
            }

            override fun requestFailure(msg: String, isNetError: Boolean) {
                callBack.onError(0,msg)
            }
        })
    }

    override fun requestSleepSleep(callBack:ActiveCallBack) {
        OkHttpUtils.okGetRequest("api/Sleep/Sleep", object : OkHttpCallBack() {
            override fun requestSuccess(json: String) {
                // The reply is passed unparsed to onSuccess rather than callBackData.
                callBack.onSuccess(json)
            }

            override fun requestFailure(msg: String, isNetError: Boolean) {
                callBack.onError(0,msg)
            }
        })
    }

    override fun requestSleepWakeUp(callBack:ActiveCallBack) {
        // Same signing scheme as hourRewardWatchAd, but with type 3.
        val nonce = HttpUtil.getRandomString(10)
        val timestamp = System.currentTimeMillis()
        val md5Str: String = HttpUtil.getStrMD5(
                3.toString() + "-" + nonce + "-" + timestamp + "-" + SIGN_KEY
        )
        val sign: String = md5Str.lowercase(Locale.getDefault())
        val body: MutableMap<String, Any> = java.util.HashMap()
        body["reward_videotype"] = "3"
        body["nonce"] = nonce
        body["sign"] = sign
        body["timestamp"] = timestamp
        OkHttpUtils.okPostRequest("api/Sleep/WakeUp", body, object : OkHttpCallBack() {
            override fun requestSuccess(json: String) {
                // Uses the same coins-or-raw-JSON branching as taskWatchVideoResult.
                if (json.contains("coins")) {
                    val coins = JSONObject(json).getInt("coins")
                    callBack.callBackData(coins)
                } else {
                    callBack.callBackData(json)
                }
            }

            override fun requestFailure(msg: String, isNetError: Boolean) {
                callBack.onError(0,msg)
            }
        })
    }

    override fun registerReward(callBack:ActiveCallBack) {
        OkHttpUtils.okGetRequest("api/Active/RegisterReward", object : OkHttpCallBack() {
            override fun requestSuccess(json: String) {
                // The amount is read with getString, so callers receive it as text, not as a
                // number.
                val amount = JSONObject(json).getString("amount")
                callBack.callBackData(amount)
            }

            override fun requestFailure(msg: String, isNetError: Boolean) {
                callBack.onError(0,msg)
            }
        })
    }

    override fun requestCashConfig(callBack:ActiveCallBack) {
        OkHttpUtils.okGetRequest("api/Cash/Config", object : OkHttpCallBack() {
            override fun requestSuccess(json: String) {
                // Only the nested "task" value is decoded into CashBean, and any other fields in
                // the reply are ignored.
                val task = JSONObject(json).getString("task")
                val type = object : TypeToken<CashBean>() {}.type
                val bean = Gson().fromJson<CashBean>(task, type)
                callBack.callBackData(bean)
            }

            override fun requestFailure(msg: String, isNetError: Boolean) {
                callBack.onError(0,msg)
            }
        })
    }

    override fun requestCashUsedAmount(callBack:ActiveCallBack) {
        OkHttpUtils.okGetRequest("api/Cash/UsedAmount", object : OkHttpCallBack() {
            override fun requestSuccess(json: String) {
                val jsonOBJ = JSONObject(json)
                val hour = jsonOBJ.getInt("hour")
                val taskUsedPercent = jsonOBJ.getInt("task_used_percent")
                // Produces a string like "5,40" (hour, then task used percent). Callers split on
                // the comma.
                val result = "$hour,$taskUsedPercent"
                callBack.callBackData(result)
            }

            override fun requestFailure(msg: String, isNetError: Boolean) {
                callBack.onError(0,msg)
            }
        })
    }

    override fun requestSignInfo(callBack:ActiveCallBack) {
        OkHttpUtils.okGetRequest("api/Sign/Info", object : OkHttpCallBack() {
            override fun requestSuccess(json: String) {
                // Delivers the signed-day count as an Int.
                val signDay = JSONObject(json).getInt("task_signed_days")
                callBack.callBackData(signDay)
            }

            override fun requestFailure(msg: String, isNetError: Boolean) {
                callBack.onError(0,msg)
            }
        })
    }

    override fun cashSubmit(
        accountType: Int,
        amount: Double,
        cashType: Int,
        openid: String?,
        realname: String?,
        callBack:ActiveCallBack
    ) {
        // Null account fields become empty strings, so both keys are always present in the body.
        val body: MutableMap<String, Any> = java.util.HashMap()
        body["accounttype"] = accountType
        // The amount is sent as the Double it was passed, without rounding or formatting.
        body["amount"] = amount
        body["cashtype"] = cashType
        body["openid"] = openid ?: ""
        body["realname"] = realname ?: ""
        OkHttpUtils.okPostRequest("api/Cash/Submit", body, object : OkHttpCallBack() {
            override fun requestSuccess(json: String) {
                callBack.onSuccess(json)
            }

            override fun requestFailure(msg: String, isNetError: Boolean) {
                callBack.onError(0,msg)
            }
        })
    }

    override fun cashOrderList(pi: Int, pz: Int, callBack:ActiveCallBack) {
        // Pi and Pz go straight into the query string as given.
        val url = "api/Cash/OrderList?Pi=$pi&Pz=$pz"
        OkHttpUtils.okGetRequest(url, object : OkHttpCallBack() {
            override fun requestSuccess(json: String) {
                val type = object : TypeToken<List<CashRecordBean>>() {}.type
                val bean = Gson().fromJson<List<CashRecordBean>>(json, type)
                callBack.callBackData(bean)
            }

            override fun requestFailure(msg: String, isNetError: Boolean) {
                callBack.onError(0,msg)
            }
        })
    }

    override fun requestUserAccountInfo(callBack:ActiveCallBack) {
        // Unlike most calls in this object, both AccountInfo requests use the
        // okGetMainRequest/okPostMainRequest helpers.
        OkHttpUtils.okGetMainRequest("api/User/AccountInfo", object : OkHttpCallBack() {
            override fun requestSuccess(json: String) {
                val jsonOBJ = JSONObject(json)
                var openid = jsonOBJ.getString("openid")
                var realName = jsonOBJ.getString("realname")
                // Values that ActiveUtil.isEmpty rejects are replaced with "" before joining. Both
                // absent gives ",", and the caller always gets exactly one comma-separated pair
                // unless a value itself contains a comma.
                if (ActiveUtil.isEmpty(openid)) {
                    openid = ""
                }
                if (ActiveUtil.isEmpty(realName)) {
                    realName = ""
                }
                callBack.callBackData("$openid,$realName")
            }

            override fun requestFailure(msg: String, isNetError: Boolean) {
                callBack.onError(0,msg)
            }
        })
    }

    override fun requestUserCashAccount(
        openid: String?,
        realName: String?,
        callBack:ActiveCallBack
    ) {
        val body: MutableMap<String, Any> = java.util.HashMap()
        body["openid"] = openid ?: ""
        body["realname"] = realName ?: ""
        // Posts to the same path that requestUserAccountInfo reads with GET. The reply goes
        // unparsed to onSuccess.
        OkHttpUtils.okPostMainRequest("api/User/AccountInfo", body, object : OkHttpCallBack() {
            override fun requestSuccess(json: String) {
                callBack.onSuccess(json)
            }

            override fun requestFailure(msg: String, isNetError: Boolean) {
                callBack.onError(0,msg)
            }
        })
    }

    override fun requestCoinsRank(pz: Int, callBack: ActiveCallBack) {
        // The page size goes in a lowercase pz parameter, unlike the Pz used by cashOrderList. The
        // reply is decoded as a list of CoinsRank.
        OkHttpUtils.okGetMainRequest("api/Activity/CoinsRank?pz=$pz",object :OkHttpCallBack(){
            override fun requestSuccess(json: String) {
                val type = object : TypeToken<List<CoinsRank>>() {}.type
                val bean = Gson().fromJson<List<CoinsRank>>(json, type)
                callBack.callBackData(bean)
            }

            override fun requestFailure(msg: String, isNetError: Boolean) {
                callBack.onError(0,msg)
            }
        })
    }
}
