/*
 * Gives every screen a shared setup. onCreate hides the action bar, inflates the subclass layout,
 * looks up an optional progress bar and status-bar spacer, and then hands control to init. The
 * ActiveView callbacks show or hide that progress bar or a toast on the UI thread, and they are
 * dropped once the activity is finishing.
 */
package activity

import android.os.Bundle
import android.view.View
import android.widget.ProgressBar
import androidx.appcompat.app.AppCompatActivity
import com.evsavex.active.R
import com.gyf.immersionbar.ImmersionBar
import utils.ActiveUtil
import view.ActiveView

abstract class BaseActivity : AppCompatActivity(), ActiveView {

    private var statusBarView : View? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        supportActionBar?.hide()
        // The layout must be set before the findViewById calls below. A layout without these ids
        // leaves the fields null, so the later calls do nothing.
        setContentView(getLayoutId())
        progressBar = findViewById(R.id.progressBar)
        statusBarView = findViewById(R.id.statusBarView)
        statusBarView?.let {
            ImmersionBar.setStatusBarView(this, it)
        }
        // init runs last, so subclasses can rely on the content view and both base fields being
        // ready.
        init(savedInstanceState)
    }

    private var progressBar: ProgressBar? = null

    abstract fun getLayoutId(): Int

    abstract fun init(savedInstanceState: Bundle?)

    override fun showWaitWindow() {
        if (isFinishing) {
            return
        }
        // isFinishing is checked again inside the posted block because the activity may start
        // finishing between posting and running.
        runOnUiThread {
            if (isFinishing) {
                return@runOnUiThread
            }
            progressBar?.visibility = View.VISIBLE
        }
    }

    override fun hideWaitWindow() {
        if (isFinishing) {
            return
        }
        runOnUiThread {
            if (isFinishing) {
                return@runOnUiThread
            }
            progressBar?.visibility = View.GONE
        }
    }

    override fun showToast(msg: String?) {
        if (isFinishing) {
            return
        }
        runOnUiThread {
            if (isFinishing) {
                return@runOnUiThread
            }
            ActiveUtil.ToastShort(this, msg)
        }
    }

    /**
     * Both callbacks do nothing by default, so results are ignored unless a subclass overrides
     * them.
     */
    override fun callBackData(type: Int, any: Any?) {
    }

    override fun onError(msg: String?) {
    }


}
