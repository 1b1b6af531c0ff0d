/*
 * Hosts a fixed RedEnvelopeFragment and, when asked at launch, shows a new-user reward popup after
 * a short delay. Refreshing and returning from the background are both passed on to that fragment.
 * Activity results go to the Umeng share API.
 */
package activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import com.evsavex.active.R
import com.gyf.immersionbar.ImmersionBar
import com.umeng.socialize.UMShareAPI
import fragment.RedEnvelopeFragment
import popupwindow.NewUserRewardPop
import utils.ActiveUtil

class MakeMoneyActivity : BaseActivity() {


    companion object {

        fun startActivity(context: Context, receiveAward: Boolean, code: Int, token: String) {
            val intent =
                Intent(context, MakeMoneyActivity::class.java)
            intent.putExtra("receiveAward", receiveAward)
            // CLEAR_TOP together with SINGLE_TOP reuses an existing instance in the task and
            // removes the activities above it.
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_CLEAR_TOP)
            context.startActivity(intent)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_make_money
    }

    override fun init(savedInstanceState: Bundle?) {
        ImmersionBar.with(this)
            .transparentBar()
            .statusBarAlpha(0.0f)
            .navigationBarColor(R.color.colorTransparent)
            .fullScreen(false).statusBarDarkFont(false)
            .init()
        // The flag is read only here, from onCreate, and defaults to false when the extra is
        // missing.
        val receiveAward = intent.getBooleanExtra("receiveAward", false)
        if (receiveAward) {
            // The popup appears 500 ms later, and only if ActiveUtil.isDestroy reports the
            // activity as still alive at that moment.
            Handler().postDelayed({
                if (!ActiveUtil.isDestroy(this@MakeMoneyActivity)) {
                    val newUserRewardPop = NewUserRewardPop(this)
                    newUserRewardPop.showNewUserReward()
                }
            }, 500)
        }

    }


    /**
     * The layout must hold a RedEnvelopeFragment at this id, or the cast throws.
     */
    fun refreshPage() {
        (supportFragmentManager.findFragmentById(R.id.red_envelope_fragment) as RedEnvelopeFragment).run {
            getActivePresenter().requestWalletInfo()
        }
    }

    /**
     * This runs only when the activity comes back after being stopped, and the fragment's
     * onReturnApp handles it.
     */
    override fun onRestart() {
        super.onRestart()
        (supportFragmentManager.findFragmentById(R.id.red_envelope_fragment) as RedEnvelopeFragment).run {
            onReturnApp()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Forwarding the result lets Umeng share or login flows started from this screen receive
        // their outcome.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data)
    }
}
