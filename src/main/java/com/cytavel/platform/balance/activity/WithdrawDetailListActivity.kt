/*
 * Shows the withdrawal history as tabs, one per status filter, each backed by its own
 * WithdrawDetailListFragment. parseIntent stores the launch parameters. initTabs copies them into
 * every fragment's arguments, together with that tab's status list from tabMap. Tab selection
 * drives the pager and logs a tracking event. The pager is set up so that switching happens
 * without animation and all pages are kept alive.
 */
package com.cytavel.platform.balance.activity

import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import com.google.android.material.tabs.TabLayout
import com.gyf.barlibrary.ImmersionBar
import com.cytavel.platform.balance.adapter.PBFragmentStatePagerAdapter
import com.cytavel.platform.balance.fragment.WithdrawDetailListFragment
import com.cytavel.platform.balance.model.WithdrawStatus
import com.cytavel.platform.balance.ubt.WithdrawListInfoUbtTrack
import com.cytavel.platform.balance.util.getIntParam
import com.cytavel.platform.balance.util.getStringParam
import com.cytavel.platform.balance.view.ScrollableViewPager
import com.cytavel.rentcar.R
import com.cytavel.ui.view.HMUITopBarNew

class WithdrawDetailListActivity : FragmentActivity(){

    /**
     * 沉浸式状态、导航栏
     */
    private var immersionBar: ImmersionBar? = null

    private var fromPage: String? = null

    private var title: String? = null

    private var bizLineCode: String? = null

    /**
     * Stays null when absent, and is then left out of the fragment arguments.
     */
    private var applyType: Int? = null

    private fun parseIntent(){
        fromPage = intent.getStringParam("fromPage")
        bizLineCode = intent.getStringParam("bizLineCode")
        applyType = intent.getIntParam("applyType")
        title =  intent.getStringParam("title")
    }

    private fun initViews() {
        initImmersionBar()
        (findViewById<HMUITopBarNew>(R.id.title_bar)).setTitleText(if(title.isNullOrEmpty()) getString(R.string.pb_withdraw_detail_list_title) else title)
        initTabs()
    }

    private fun initListeners() {
        (findViewById<HMUITopBarNew>(R.id.title_bar)).setOnLeftClickListener {
            finish()
        }

        (findViewById<TabLayout>(R.id.tab_layer)).addOnTabSelectedListener(object: TabLayout.BaseOnTabSelectedListener<TabLayout.Tab>{
            override fun onTabReselected(tab: TabLayout.Tab?) {
            }

            override fun onTabSelected(tab: TabLayout.Tab?) {
                // Each tab's tag is its index from initTabs. A missing or non-Int tag gives -1:
                // the page stays put, but the switch is still tracked. For example, selecting the
                // third tab gives 2 and moves straight to page 2 without animation.
                val index = tab?.tag as? Int ?: -1
                if(index >= 0){
                    findViewById<ScrollableViewPager>(R.id.view_page).setCurrentItem(index,false)
                }
                WithdrawListInfoUbtTrack.tabSwitch(fromPage,tab?.text?.toString())
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
            }

        })
    }

    /**
     * The keys of tabMap come in insertion order, so tab index and fragment index match. The first
     * tab's status value is null.
     */
    private fun initTabs() {
        val fragments = ArrayList<WithdrawDetailListFragment>()
        (findViewById<TabLayout>(R.id.tab_layer)).let { tabLayout ->
            tabMap.keys.forEachIndexed { index, s ->
                tabLayout.addTab(tabLayout.newTab().setText(s).setTag(index))
                val fragment = WithdrawDetailListFragment()
                val bundle = Bundle()
                bundle.apply {
                    putIntegerArrayList("status", tabMap[s])
                    putString("tabName", s)
                    putString("fromPage", fromPage)
                    putString("bizLineCode", bizLineCode)
                    applyType?.let { putInt("applyType", it) }
                }
                fragment.arguments = bundle
                fragments.add(fragment)
            }
        }

        (findViewById<ScrollableViewPager>(R.id.view_page)).let {
            val withdrawPagerAdapter =
                PBFragmentStatePagerAdapter(fragments, supportFragmentManager)
            it.adapter = withdrawPagerAdapter
            it.canScroll = false
            // Equals the tab count, 4, so ViewPager keeps every fragment alive on either side of
            // the current page.
            it.offscreenPageLimit = tabMap.keys.size
        }
    }

    /**
     * 初始化沉浸式状态栏
     */
    private fun initImmersionBar() {
        immersionBar = ImmersionBar.with(this)
                .transparentStatusBar()
                .titleBar(findViewById<HMUITopBarNew>(R.id.title_bar))
                .statusBarDarkFont(true)
                .navigationBarColor(R.color.pb_color_w)
        immersionBar?.init()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(com.cytavel.hellobikeatlas.R.layout.pb_activity_withdraw_detail_list)
        parseIntent()
        // Tabs are added before the listener is attached. TabLayout selects the first added tab by
        // itself, so that first selection is not tracked.
        initViews()
        initListeners()
    }


    override fun onDestroy() {
        super.onDestroy()
        immersionBar?.destroy()
    }

    companion object{
        /**
         * The keys are the tab labels, and the values are the status lists passed to each
         * fragment. linkedMapOf keeps the tab order fixed.
         */
        private val tabMap = linkedMapOf(
                Pair("全部", null),
                Pair("提现中", WithdrawStatus.STATUS_ING),
                Pair("提现成功", WithdrawStatus.STATUS_SUCCESS),
                Pair("提现失败", WithdrawStatus.STATUS_FAILED)
        )
    }
}
