/*
 * Shows balance records split into three tabs, each backed by its own BalanceDetailListFragment in
 * a paging view, with tab names and type codes taken from tabMap. readIntentParams must run before
 * initTitleBar, because setupTabs copies fromPage, bizLineCode and moneyType into every fragment's
 * arguments. Selecting a tab moves the pager to the index stored in the tab's tag and reports the
 * switch to BalanceDetailListUbtTrack.
 */
package com.cytavel.platform.balance.activity

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.google.android.material.tabs.TabLayout
import com.gyf.barlibrary.ImmersionBar
import com.cytavel.platform.balance.adapter.PBFragmentStatePagerAdapter
import com.cytavel.platform.balance.fragment.BalanceDetailListFragment
import com.cytavel.platform.balance.ubt.BalanceDetailListUbtTrack
import com.cytavel.platform.balance.util.getIntParam
import com.cytavel.platform.balance.util.getStringParam
import com.cytavel.platform.balance.view.ScrollableViewPager
import com.cytavel.rentcar.R
import com.cytavel.ui.view.HMUITopBarNew

class BalanceDetailListActivity : FragmentActivity() {

    private var immersionBar: ImmersionBar? = null

    private var fromPage: String? = null
    private var bizLineCode:String? = null
    private var moneyType:Int? = null
    private var title:String? = null

    private fun readIntentParams(){
        fromPage = intent.getStringParam("fromPage")
        bizLineCode = intent.getStringParam("bizLineCode")
        moneyType = intent.getIntParam("moneyType")
        title = intent.getStringParam("title")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(com.cytavel.hellobikeatlas.R.layout.pb_activity_balance_detail_list)
        readIntentParams()
        initTitleBar()
        bindListeners()
    }

    override fun onDestroy() {
        super.onDestroy()
        immersionBar?.destroy()
    }

    private fun initTitleBar() {
        initImmersionBar()
        findViewById<HMUITopBarNew>(R.id.title_bar)
            .setTitleText(if(title.isNullOrEmpty()) getString(R.string.pb_balance_detail_list_title) else title)
        setupTabs()
    }

    private fun bindListeners() {
        findViewById<HMUITopBarNew>(R.id.title_bar).setOnLeftClickListener {
            closeActivity()
        }
        // The listener is attached after setupTabs has added the tabs, and TabLayout selects the
        // first tab when it is added. That initial selection is therefore not tracked.
        findViewById<TabLayout>(R.id.tab_layer).addOnTabSelectedListener(object : TabLayout.BaseOnTabSelectedListener<TabLayout.Tab> {
            override fun onTabReselected(tab: TabLayout.Tab?) {
            }

            override fun onTabSelected(tab: TabLayout.Tab?) {
                (tab?.tag as? Int)?.let {
                    // The tag is the tab's position in tabMap, which is also its page index. A tag
                    // that is missing, not an Int or negative leaves the page unchanged.
                    if (it >= 0) {
                        findViewById<ScrollableViewPager>(R.id.view_page).setCurrentItem(it, false)
                    }
                }
                // Tracking runs whether or not the page changed, and it passes a null name if the
                // tab has no text.
                BalanceDetailListUbtTrack.tabSwitch(fromPage,tab?.text?.toString())
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
            }
        })
    }

    private fun closeActivity() {
        finish()
    }

    private fun setupTabs() {
        val fragments = arrayListOf<Fragment>()
        // Each tab and its fragment are created in the same pass, so tab index i matches fragment
        // i in the adapter.
        tabMap.keys.withIndex().forEach {
            findViewById<TabLayout>(R.id.tab_layer).addTab(
                findViewById<TabLayout>(R.id.tab_layer).newTab().setText(it.value).setTag(it.index)
            )
            val fragment = BalanceDetailListFragment()
            val bundle = Bundle()
            // The first tab maps to null, so its fragment gets no "type" argument, while the
            // others get 1 and 2.
            tabMap[it.value]?.let {
                bundle.putInt("type",it)
            }
            bundle.putString("tabName",it.value)
            bundle.putString("fromPage",fromPage)
            bundle.putString("bizLineCode",bizLineCode)
            // moneyType is put only when the intent supplied one.
            moneyType?.let {
                bundle.putInt("moneyType",it)
            }
            fragment.arguments = bundle
            fragments.add(fragment)
        }
        findViewById<ScrollableViewPager>(R.id.view_page).adapter =
            PBFragmentStatePagerAdapter(fragments, supportFragmentManager)
        findViewById<ScrollableViewPager>(R.id.view_page).canScroll = false
        // A limit equal to the tab count (3) keeps all the other pages within the pager's
        // offscreen range, whichever tab is current.
        findViewById<ScrollableViewPager>(R.id.view_page).offscreenPageLimit = tabMap.keys.size
    }

    private fun initImmersionBar() {
        immersionBar = ImmersionBar.with(this).transparentStatusBar().titleBar(findViewById<HMUITopBarNew>(R.id.title_bar))
            .statusBarDarkFont(true).navigationBarColor(R.color.pb_color_w)
        immersionBar?.init()
    }

    companion object {
        /**
         * linkedMapOf keeps insertion order, which fixes both the tab order and the index used as
         * each tab's tag.
         */
        private val tabMap = linkedMapOf("总计" to null, "收入" to 1, "支出" to 2)
    }

}
