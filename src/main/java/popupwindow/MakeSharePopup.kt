/*
 * Offers a bottom sheet with four share targets that share the same web page card through the
 * social share library, and reports a successful share to the hosting fragment. Each target calls
 * shareMusic with its own SHARE_MEDIA constant. shareMusic builds the page with title, thumbnail
 * and description, starts a ShareAction and closes the popup at once. The share callback later
 * turns the platform into a numeric code and, only when the fragment is a RedEnvelopeFragment,
 * passes that code to its presenter's taskShareAppResult.
 */
package popupwindow

import android.app.Activity
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.evsavex.active.R
import com.umeng.socialize.ShareAction
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMImage
import com.umeng.socialize.media.UMWeb
import fragment.RedEnvelopeFragment
import utils.ActiveUtil

/**
 * The fragment itself is kept, not just its activity, because share results go to the fragment's
 * presenter. Its activity is cast to a nullable Activity for the base class, so a fragment with no
 * activity passes null.
 */
class MakeSharePopup(private val fragment: Fragment) : BasePopupWindow(fragment.activity as Activity?) {
    private var closeImageView: ImageView = popupLayout.findViewById(R.id.closeImageView)
    private var tvWxPyq: TextView = popupLayout.findViewById(R.id.tvWxPyq)
    private var tvWx: TextView = popupLayout.findViewById(R.id.tvWx)
    private var tvQqkj: TextView = popupLayout.findViewById(R.id.tvQqkj)
    private var tvQq: TextView = popupLayout.findViewById(R.id.tvQq)

    init {
        closeImageView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                dismissWindow()
            }
        })
        tvWxPyq.setOnClickListener(object : View.OnClickListener {

            override fun onClick(v: View?) {
                shareMusic(SHARE_MEDIA.WEIXIN_CIRCLE)
            }
        })
        tvWx.setOnClickListener(object : View.OnClickListener {

            override fun onClick(v: View?) {
                shareMusic(SHARE_MEDIA.WEIXIN)
            }
        })
        tvQqkj.setOnClickListener(object : View.OnClickListener {

            override fun onClick(v: View?) {
                shareMusic(SHARE_MEDIA.QZONE)
            }
        })
        tvQq.setOnClickListener(object : View.OnClickListener {

            override fun onClick(v: View?) {
                shareMusic(SHARE_MEDIA.QQ)
            }
        })
    }

    /**
     * The page, thumbnail and texts are rebuilt on every tap, and the platform comes only from the
     * shareMedia argument.
     */
    private fun shareMusic(shareMedia: SHARE_MEDIA) {
        val image = UMImage(activity, R.mipmap.main_app_logo)
        val web = UMWeb("http://downloads.example/com.evsavex.bell.apk")
        web.setTitle("超劲爆舞曲等你来嗨~") //标题
        web.setThumb(image) //本地缩略图
        web.setDescription("海量歌曲，等你来听") //描述
        ShareAction(activity).setPlatform(shareMedia).setCallback(object : UMShareListener {
            override fun onStart(share_media: SHARE_MEDIA) {

            }

            override fun onResult(share_media: SHARE_MEDIA) {

                // Matches on the enum's string name to get the code sent to the presenter:
                // WEIXIN_CIRCLE gives 4, WEIXIN 2, QZONE 3 and QQ 1, and any other platform gives
                // 0.
                val platform = when (share_media.toString()) {
                    "WEIXIN_CIRCLE" ->
                        //微信朋友圈
                        4
                    "WEIXIN" ->
                        //微信好友
                        2
                    "QZONE" ->
                        //qq空间
                        3
                    "QQ" ->
                        //qq好友
                        1
                    else ->
                        0
                }

                // Code 0 means an unmatched platform, so only a toast is shown and no result is
                // reported.
                if (platform == 0) {
                    ActiveUtil.ToastShort(activity, "您未到达分享标准")
                    return
                }

                // The smart cast works because fragment is a read-only property; results for other
                // fragment types are dropped with no message.
                if (fragment is RedEnvelopeFragment) {
                    fragment.getActivePresenter().taskShareAppResult(platform)
                }
            }

            // Errors and cancellations only show a toast and never reach the presenter.
            override fun onError(share_media: SHARE_MEDIA, throwable: Throwable) {
                ActiveUtil.ToastShort(activity, "分享错误")
            }

            override fun onCancel(share_media: SHARE_MEDIA) {
                ActiveUtil.ToastShort(activity, "分享取消")
            }
        }).withMedia(web)
            .share()
        // The popup closes right after share() starts and before any callback, so the callbacks
        // use only activity and fragment, never this popup's views.
        dismissWindow()
    }

    override fun setWindowWidth(): Int {
        return ViewGroup.LayoutParams.MATCH_PARENT
    }

    override fun setWindowHeight(): Int {
        return ViewGroup.LayoutParams.WRAP_CONTENT
    }

    override fun setLayout(): Int {
        return R.layout.popup_make_share
    }

    override fun setLocate(): Int {
        return Gravity.BOTTOM
    }
}
