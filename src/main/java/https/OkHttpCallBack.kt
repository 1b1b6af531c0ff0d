/*
 * Adapts OkHttp's Callback to two abstract hooks: requestSuccess receives a payload string, and
 * requestFailure receives a message plus a flag that is true only for transport failures.
 * callBack() builds a new Callback on each call. OkHttpUtils passes it to enqueue, so both hooks
 * run on an OkHttp background thread.
 */
package https

import java.io.IOException
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response
import org.json.JSONException
import org.json.JSONObject
import utils.ActiveUtil

/**
 * OkHttp请求回调
 */
abstract class OkHttpCallBack{

    /**
     * A JSONException thrown here is caught in onResponse and reported as DATA_PATES.
     */
    @Throws(JSONException::class)
    abstract fun requestSuccess(json : String)

    abstract fun requestFailure(msg : String ,isNetError : Boolean)

    object ERROR{
        const val NO_NETWORK = "请求跑到外太空了~"
        const val DATA_PATES = "数据解析出错"
    }

    /**
     * Callback类
     */
     fun callBack(): Callback {
        return object : Callback {

            override fun onFailure(call: Call?, e: IOException?) {
                requestFailure(ERROR.NO_NETWORK,true)
            }

            @Throws(IOException::class)
            override fun onResponse(call: Call?, response: Response?) {
                // The HTTP status code is not checked; whatever body arrives is parsed as the JSON
                // envelope.
                val responseBody =  response!!.body()
                val responseStr = responseBody!!.string()
                try {
                    val result = JSONObject(responseStr)
                    // A retcode of 1 delivers "result" when present and not empty by
                    // ActiveUtil.isEmpty, else "retmsg" as the success payload; any other retcode
                    // sends retmsg to requestFailure with isNetError false.
                    if (result.getInt("retcode") == 1) {
                        if (result.has("result") && !ActiveUtil.isEmpty(result.getString("result"))){
                            requestSuccess(result.getString("result"))
                        }else{
                            requestSuccess(result.getString("retmsg"))
                        }
                    } else {
                        requestFailure(result.getString("retmsg"),false)
                    }
                }catch (e: JSONException){
                    e.printStackTrace()
                    requestFailure(ERROR.DATA_PATES,false)
                }
            }
        }
    }
}
