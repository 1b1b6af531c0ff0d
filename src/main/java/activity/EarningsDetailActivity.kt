/*
 * Shows a full-screen tabbed screen with two detail pages in a ViewPager. Each tab gets a custom
 * layout that shows its indicator and uses the selected style when active. Data reaches the pages
 * through callBackData, which runs on the UI thread and passes each payload to the first attached
 * fragment of the matching type. The close button finishes the activity.
 */
package activity

import adapter.PagerMakeMoneyAdapter
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.evsavex.active.R
import com.google.android.material.tabs.TabLayout
import com.gyf.immersionbar.ImmersionBar
import fragment.EarningsCashDetailFragment
import fragment.EarningsCoinsDetailFragment
import kotlinx.android.synthetic.main.activity_earnings_detail.*
import presenter.ActivePresenter

class EarningsDetailActivity : BaseActivity() {
    /**
     * Created in init with this activity as its view, so its results come back through
     * callBackData.
     */
    var mActivePresenter: ActivePresenter? = null

    companion object {
        fun startActivity(context: Context) {
            val intent = Intent(
                context,
                EarningsDetailActivity::class.java
            )
            context.startActivity(intent)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_earnings_detail
    }

    /**
     * The order of the titles sets the tab order. They are appended in init, so running init again
     * would add them a second time.
     */
    var titleList: MutableList<String> = mutableListOf()

    override fun init(savedInstanceState: Bundle?) {
        ImmersionBar.with(this)
            .transparentBar()
            .statusBarAlpha(0.0f)
            .navigationBarColor(R.color.colorTransparent)
            .fullScreen(false).statusBarDarkFont(true)
            .init()
        mActivePresenter = ActivePresenter(this)
        initListener()

        titleList.add("金豆明细")
        titleList.add("现金明细")

        viewPager.adapter = PagerMakeMoneyAdapter(supportFragmentManager, titleList)
        // The listener is registered before the ViewPager is linked, so it is already in place
        // when the link creates and selects tabs.
        tabLayout.addOnTabSelectedListener(tabSelectedListener)
        tabLayout.setupWithViewPager(viewPager)
        viewPager.setCurrentItem(0)
    }


    private var tabSelectedListener: TabLayout.OnTabSelectedListener =
        object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                // The tab's own text is read before the custom view is attached and then copied
                // into the custom label, which replaces the default text display.
                val text = tab.text as String?
                if (tab.customView == null) {
                    tab.setCustomView(R.layout.custom_tab_me_layout)
                }
                var indicator: View? = null
                var tvTabName: TextView? = null
                indicator = tab.customView!!.findViewById(R.id.indicator) as View
                indicator.visibility = View.VISIBLE
                tvTabName = tab.customView!!.findViewById(R.id.tv_tab_name) as TextView
                tvTabName.setTextAppearance(this@EarningsDetailActivity, R.style.TabStyleSelectTwo)
                tvTabName.text = text

            }

            // Unselecting only hides the indicator and switches to the unselected style. The label
            // keeps the text set during an earlier selection.
            override fun onTabUnselected(tab: TabLayout.Tab) {
                if (tab.customView == null) {
                    tab.setCustomView(R.layout.custom_tab_me_layout)
                }
                var indicator: View
                var tvTabName: TextView
                indicator = tab.customView!!.findViewById(R.id.indicator) as View
                indicator.visibility = View.INVISIBLE
                tvTabName = tab.customView!!.findViewById(R.id.tv_tab_name) as TextView
                tvTabName.setTextAppearance(
                    this@EarningsDetailActivity,
                    R.style.TabStyleNoSelectTwo
                )
            }

            override fun onTabReselected(tab: TabLayout.Tab?) {
            }
        }


    private fun initListener() {
        tvClose.setOnClickListener {
            finish()
        }
    }


    /**
     * Type 1 goes to the coins page's setData, type 2 to the cash page's setData, and type 3 to
     * the cash page's setBasicData. Any other type is ignored.
     */
    override fun callBackData(type: Int, any: Any?) {
        if (isFinishing) {
            return
        }
        runOnUiThread {
            if (isFinishing) {
                return@runOnUiThread
            }
            if (type == 1) {
                // Only the first matching fragment receives the payload. If no such fragment is
                // attached, the data is dropped without an error.
                for (fragment in supportFragmentManager.fragments) {
                    if (fragment is EarningsCoinsDetailFragment) {
                        fragment.setData(any)
                        break
                    }
                }
            } else if (type == 2) {
                for (fragment in supportFragmentManager.fragments) {
                    if (fragment is EarningsCashDetailFragment) {
                        fragment.setData(any)
                        break
                    }
                }
            } else if (type == 3) {
                for (fragment in supportFragmentManager.fragments) {
                    if (fragment is EarningsCashDetailFragment) {
                        fragment.setBasicData(any)
                        break
                    }
                }
            }
        }
    }


}
