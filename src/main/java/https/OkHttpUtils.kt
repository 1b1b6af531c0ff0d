/*
 * Builds and sends signed asynchronous requests to two backends, the active service and the main
 * service, each with a GET and a JSON POST variant. Every call appends commonParameter to the URL,
 * takes the current millisecond time and a 10-character random nonce, signs through HttpUtil over
 * the final URI, and enqueues on one shared OkHttpClient with the caller's OkHttpCallBack. The
 * session fields id, token, ticket and deviceid are read at request time, so they must be set
 * first; while id is 0 the identity headers are left out.
 */
package https

import java.net.URI
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import org.json.JSONObject
import utils.HttpUtil

/**
 * 通过OkHttpUtils请求网络数据
 */

object OkHttpUtils {
    //正式服
    private const val MAIN_SERVICE_URL = "http://main-app.example/api.html"
    private const val MAIN_ACCESS_KEY = "MAIN_ACCESS_KEY_PLACEHOLDER"

    private const val ACTIVE_SERVICE_URL = "http://active-api.example/"
    const val ACTIVE_ACCESS_KEY = "ACTIVE_ACCESS_KEY_PLACEHOLDER"

    //文章头部链接
    const val MAIN_HEAD_URL = "http://main-img.example"
    //APP下载链接
    const val DOWNLOAD_APP_URL = "http://apk.example/app.apk"

    /**
     * Sent as a header and included in signatures only for active-service requests; main-service
     * requests omit it.
     */
    private var product: String = "3"
    /**
     * One client serves every request, so they share its connection pool and dispatcher.
     */
    private val mOkHttpClient: OkHttpClient = OkHttpClient()  //OkHttpClient对象
    var token: String = ""
    var id: Int = 0
    var ticket: String = ""
    var deviceid: String = ""
    /**
     * Appended verbatim as a query string, so it must already be encoded key=value pairs; when
     * empty, the URL simply ends in "?" or "&".
     */
    var commonParameter: String = ""

    /**
     * 添加公共请求参数
     */
    private fun addCommonParameter(url: String): String{
        // Path "sleep/config" gives base + "sleep/config?" + commonParameter, while "list?page=2"
        // gets "&" + commonParameter.
        return if (url.contains("?")) {
            "$url&$commonParameter"
        } else {
            "$url?$commonParameter"
        }
    }

    /**
     * 以get请求参数形式获取数据
     * 先获取header
     * 然后获取sign
     * 最后请求数据
     * @param path 末尾路由变量
     */
    fun okGetRequest(path: String,okHttpCallBack: OkHttpCallBack) {
        // The signature covers the URI with common parameters included, so okUrl is used unchanged
        // both for signing and as the request URL.
        val okUrl = addCommonParameter("$ACTIVE_SERVICE_URL$path")
        val uri = URI.create(okUrl)
        val timestamp = System.currentTimeMillis()
        val nonce: String = HttpUtil.getRandomString(10)
        // GET has no body, hence the null content; the content type still enters the signature.
        val sign: String = HttpUtil.getSign(uri,"GET","application/json",null,timestamp,nonce,product,ACTIVE_ACCESS_KEY)
        // With a nonzero id the uid and token headers are added; otherwise only the signing
        // headers and product are sent.
        val request: Request = if (id != 0) Request.Builder()
                .url(okUrl)
                .addHeader("timestamp", timestamp.toString())
                .addHeader("nonce", nonce)
                .addHeader("sign", sign)
                .addHeader("product", product)
                .addHeader("uid", id.toString())
                .addHeader("token", token)
                .build() else Request.Builder()
                .url(okUrl)
                .addHeader("timestamp", timestamp.toString())
                .addHeader("nonce", nonce)
                .addHeader("sign", sign)
                .addHeader("product", product)
                .build()
        //new call
        val call = mOkHttpClient.newCall(request)
        // enqueue returns at once; the outcome reaches okHttpCallBack later on an OkHttp worker
        // thread.
        call.enqueue(okHttpCallBack.callBack())
    }

    /**
     * 以post请求参数形式获取数据
     * 先获取header
     * 然后获取sign
     * 最后请求数据
     * @param path 末尾路由变量
     */
    fun okPostRequest(path: String,map: Map<String,Any>,okHttpCallBack: OkHttpCallBack) {
        // The map is serialized once, and that same string is both signed and sent, so body and
        // signature cannot disagree.
        val json = JSONObject(map).toString()
        val mediaType = MediaType.parse("application/json")
        // The body is encoded as UTF-8 bytes.
        val body = RequestBody.create(mediaType, json.toByteArray(charset("UTF-8")))

        val nonce = HttpUtil.getRandomString(10)
        val timestamp = System.currentTimeMillis()

        val okUrl = addCommonParameter("$ACTIVE_SERVICE_URL$path")
        val uri  = URI.create(okUrl)


        // POST signing takes the raw path, the still-encoded raw query, the JSON body and the host
        // as separate parts rather than the URI object.
        val sign: String = HttpUtil.postSign(uri.rawPath, uri.rawQuery, json,uri.host, timestamp, nonce, product,ACTIVE_ACCESS_KEY)

        val request: Request = if (id != 0) Request.Builder()
                .url(okUrl)
                .addHeader("timestamp", timestamp.toString())
                .addHeader("nonce", nonce)
                .addHeader("sign", sign)
                .addHeader("product", product)
                .addHeader("uid", id.toString())
                .addHeader("token", token)
                .post(body)
                .build() else Request.Builder()
                .url(okUrl)
                .addHeader("timestamp", timestamp.toString())
                .addHeader("nonce", nonce)
                .addHeader("sign", sign)
                .addHeader("product", product)
                .post(body)
                .build()


        val call = mOkHttpClient.newCall(request)
        call.enqueue(okHttpCallBack.callBack())
    }




    /**
     * 以get请求参数形式获取数据
     * 先获取header
     * 然后获取sign
     * 最后请求数据
     * @param path 末尾路由变量
     */
    fun okGetMainRequest(path: String,okHttpCallBack: OkHttpCallBack) {
        // The path replaces the "api.html" segment of MAIN_SERVICE_URL, so "news/list" lands in
        // that directory instead of on the active base.
        val okUrl = addCommonParameter(MAIN_SERVICE_URL.replace("api.html",path))

        val uri = URI.create(okUrl)
        val timestamp = System.currentTimeMillis()
        val nonce: String = HttpUtil.getRandomString(10)
        // getSign2 takes no product argument, matching the missing product header on main
        // requests.
        val sign: String = HttpUtil.getSign2(uri,"GET","application/json",null,timestamp,nonce,MAIN_ACCESS_KEY)


        // With a nonzero id the main service receives uid, ticket and deviceid rather than token.
        val request: Request = if (id != 0) Request.Builder()
                .url(okUrl)
                .addHeader("timestamp", timestamp.toString())
                .addHeader("nonce", nonce)
                .addHeader("sign", sign)
                .addHeader("uid", id.toString())
                .addHeader("ticket", ticket)
                .addHeader("deviceid", deviceid)
                .build() else Request.Builder()
                .url(okUrl)
                .addHeader("timestamp", timestamp.toString())
                .addHeader("nonce", nonce)
                .addHeader("sign", sign)
                .build()
        //new call
        val call = mOkHttpClient.newCall(request)
        call.enqueue(okHttpCallBack.callBack())
    }

    /**
     * 以post请求参数形式获取数据
     * 先获取header
     * 然后获取sign
     * 最后请求数据
     * @param path 末尾路由变量
     */
    fun okPostMainRequest(path: String,map: Map<String,Any>,okHttpCallBack: OkHttpCallBack) {
        val json = JSONObject(map).toString()
        val mediaType = MediaType.parse("application/json")
        val body = RequestBody.create(mediaType, json.toByteArray(charset("UTF-8")))

        val nonce = HttpUtil.getRandomString(10)
        val timestamp = System.currentTimeMillis()

        val okUrl = addCommonParameter(MAIN_SERVICE_URL.replace("api.html",path))
        val uri  = URI.create(okUrl)

        // Same parts as postSign but without product.
        val sign: String = HttpUtil.postSign2(uri.rawPath,uri.rawQuery, json,uri.host, timestamp, nonce, MAIN_ACCESS_KEY)
        val request: Request = if (id != 0) Request.Builder()
                .url(okUrl)
                .addHeader("timestamp", timestamp.toString())
                .addHeader("nonce", nonce)
                .addHeader("sign", sign)
                .addHeader("uid", id.toString())
                .addHeader("ticket", ticket)
                .addHeader("deviceid", deviceid)
                .post(body)
                .build() else Request.Builder()
                .url(okUrl)
                .addHeader("timestamp", timestamp.toString())
                .addHeader("nonce", nonce)
                .addHeader("sign", sign)
                .post(body)
                .build()

        val call = mOkHttpClient.newCall(request)
        // As with the other methods, the callback fires asynchronously after this method has
        // returned.
        call.enqueue(okHttpCallBack.callBack())
    }
}
