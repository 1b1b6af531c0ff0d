/*
 * Turns a sleep-config JSON response into a SleepBean and hands it to an ActiveCallBack. The four
 * hour fields come from the "config" object, each passed through ActiveUtil.zero24, and each
 * "statelist" entry becomes a SleepStateBean whose state code also sets the bean's clock-in flags.
 * Any exception while parsing is reported through onError with code 0 instead of callBackData.
 */
package https

import bean.SleepBean
import bean.SleepStateBean
import callback.ActiveCallBack
import org.json.JSONObject
import utils.ActiveUtil

object DataParse {

    fun paresSleepConfig(data: String?, callBack: ActiveCallBack) {
        try {
            val jsonObject = JSONObject(data)
            val sleepBean = SleepBean()
            val config = jsonObject.getJSONObject("config")
            sleepBean.sleep_starthour = ActiveUtil.zero24(config.getInt("sleep_starthour"))
            sleepBean.sleep_endhour = ActiveUtil.zero24(config.getInt("sleep_endhour"))
            sleepBean.wakeup_starthour = ActiveUtil.zero24(config.getInt("wakeup_starthour"))
            sleepBean.wakeup_endhour = ActiveUtil.zero24(config.getInt("wakeup_endhour"))

            // getJSONArray throws when the key is absent or not an array, so such a response ends
            // in onError rather than in a bean without states.
            val statelist = jsonObject.getJSONArray("statelist")
            if (statelist != null) {
                // For an empty array no list is assigned, so statelist keeps whatever default
                // SleepBean gives it.
                if (statelist.length() > 0) {
                    val list = mutableListOf<SleepStateBean>()
                    val count = statelist.length()
                    for (i in 0 until count){
                        val obj = statelist.opt(i) as JSONObject
                        val sleepstate = SleepStateBean()
                        sleepstate.sleepstate = obj.getInt("sleepstate")
                        sleepstate.addtime = obj.getInt("addtime")

                        // State 1 sets the sleep clock-in flag and state 2 the wakeup one; other
                        // codes are kept in the list but set no flag, and repeated entries leave
                        // the flag true.
                        if (sleepstate.sleepstate == 1) {
                            sleepBean.isSleepClockIn = true
                        } else if (sleepstate.sleepstate == 2){
                            sleepBean.isWakeupClockIn = true
                        }
                        list.add(sleepstate)
                    }
                    sleepBean.statelist = list
                }
            }
            callBack.callBackData(sleepBean)
        }catch (e: Exception) {
            callBack.onError(0,"解析异常")
        }
    }
}
