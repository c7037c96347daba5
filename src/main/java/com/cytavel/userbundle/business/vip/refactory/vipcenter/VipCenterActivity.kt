/*
 * Hosts the VIP center screen. The presenter is asked for data in init, and the view methods fill
 * the header, build the task tabs and pages, and pop the level-up and coupon dialogs. setupTabs
 * builds the TabLayout and the ViewPager in step: each enabled task type adds one tab and one
 * fragment in the same order, so a tab's index equals its page index. The tab and pager listeners
 * keep each other selected in sync, and currentPage records the shown page so that re-expanding
 * the app bar refreshes only that page. Lifecycle callbacks report timing and page-view events,
 * and onRestart asks the presenter to refresh.
 */
package com.cytavel.userbundle.business.vip.refactory.vipcenter

import android.graphics.Typeface
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.efs.sdk.launch.LaunchManager
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.tabs.TabLayout
import com.gyf.barlibrary.ImmersionBar
import com.cytavel.bundlelibrary.business.activity.BaseActivity
import com.cytavel.hiubt.UbtTracker
import com.cytavel.hiubt.event.ClickButtonEvent
import com.cytavel.hiubt.event.PageViewEvent
import com.cytavel.hiubt.event.PageViewOutEvent
import com.cytavel.rentcar.R
import com.cytavel.userbundle.business.vip.model.entity.UserInfo
import com.cytavel.userbundle.business.vip.refactory.vipcenter.adapter.VipTaskPagerAdapter
import com.cytavel.userbundle.business.vip.refactory.vipcenter.fragment.VipDailyTasksFragment
import com.cytavel.userbundle.business.vip.refactory.vipcenter.fragment.VipSurpriseTasksFragment
import com.cytavel.userbundle.business.vip.refactory.vipcenter.model.DailyTasksEntity
import com.cytavel.userbundle.business.vip.refactory.vipcenter.model.PropertyEntity
import com.cytavel.userbundle.business.vip.refactory.vipcenter.model.SurpriseRewardEntity
import com.cytavel.userbundle.business.vip.refactory.vipcenter.model.SurpriseTasksEntity
import com.cytavel.userbundle.business.vip.refactory.vipcenter.model.UserLevelEntity
import com.cytavel.userbundle.business.vip.refactory.vipcenter.presenter.VipCenterContract
import com.cytavel.userbundle.business.vip.refactory.vipcenter.presenter.VipCenterPresenter
import com.cytavel.userbundle.business.vip.refactory.vipcenter.widget.VipTitleBar
import com.umeng.pagesdk.PageManger
import kotlin.math.abs

public class VipCenterActivity : BaseActivity(), VipCenterContract.VipCenterView {

    /**
     * Lazy, so the presenter is first built when init touches vipCenterPresenter.
     */
    private val presenter: VipCenterContract by lazy {
        VipCenterPresenter(this, this)
    }
    /**
     * Assigned only in showUserLevel when a notice is due, so it must not be read before that.
     */
    private lateinit var updateDialog: UpdateDialog

    private val vipCenterPresenter: VipCenterContract
        get() = presenter

    private var dailyTasksFragment: VipDailyTasksFragment? = null
    private var surpriseTasksFragment: VipSurpriseTasksFragment? = null
    /**
     * Filled only by setupTabs, in the same order as the tabs, and shared with the pager adapter.
     */
    private var fragments: ArrayList<Fragment> = arrayListOf()
    /**
     * Holds the previous expanded state, so the refresh below fires only on the
     * collapsed-to-expanded transition, not on every offset change.
     */
    private var appBarExpanded: Boolean = true
    private var currentPage = 0 // index into fragments

    override fun getContentView(): Int {
        return R.layout.vip_activity_center
    }

    /**
     * The 16 sp size matches the unselected style that onTabUnselected restores.
     */
    private fun createTabView(text: String): View {
        return TextView(this).apply {
            setPadding(0, 0, 0, this@VipCenterActivity.resources.getDimensionPixelOffset(R.dimen.padding_2))
            setText(text)
            textSize = 16f
        }
    }

    override fun init() {
        super.init()
        ImmersionBar.with(this)
            .fitsSystemWindows(true)
            .statusBarColor(R.color.vip_color_title_bar)
            .statusBarDarkFont(false)
            .keyboardEnable(false)
            .init()

        setPresenter(vipCenterPresenter)

        // This runs before the title bar, app bar, tab and pager listeners below are attached.
        vipCenterPresenter.loadData()
        setPresenter(vipCenterPresenter)
        findViewById<VipTitleBar>(R.id.topBar).ruleClickListener = View.OnClickListener { view: View -> reportRuleClick(view) }
        findViewById<AppBarLayout>(R.id.appBarLayout).addOnOffsetChangedListener { appBarLayout, verticalOffset ->
            val expanded = abs(verticalOffset) < appBarLayout.totalScrollRange
            if (expanded && !appBarExpanded) {
                // getOrNull returns null before setupTabs has added any page, so nothing is
                // refreshed then.
                when (val page = fragments.getOrNull(currentPage)) {
                    is VipSurpriseTasksFragment -> page.refreshData()
                    is VipDailyTasksFragment -> page.refreshData()
                }
            }
            appBarExpanded = expanded
        }
        findViewById<TabLayout>(R.id.tabLayout).addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab?) {

            }

            override fun onTabUnselected(tab: TabLayout.Tab) {
                (tab.customView as? TextView)?.let {
                    it.textSize = 16f
                    it.typeface = Typeface.DEFAULT
                    it.setTextColor(
                        ContextCompat.getColor(
                            this@VipCenterActivity,
                            R.color.text_color_666666
                        )
                    )
                }
            }

            override fun onTabSelected(tab: TabLayout.Tab) {
                // Moving the pager fires onPageSelected, which selects this same tab again.
                // TabLayout reports that as a reselection, whose handler is empty, so the two
                // listeners do not loop.
                findViewById<ViewPager>(R.id.viewPager).currentItem = tab.position
                (tab.customView as? TextView)?.let {
                    it.textSize = 20f
                    it.typeface = Typeface.DEFAULT_BOLD
                    it.setTextColor(
                        ContextCompat.getColor(
                            this@VipCenterActivity,
                            R.color.text_color_333333
                        )
                    )
                }
            }
        })

        findViewById<ViewPager>(R.id.viewPager).addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            override fun onPageSelected(position: Int) {
                // Keeps currentPage aligned with the pager for the app-bar refresh above.
                currentPage = position
                val tab = findViewById<TabLayout>(R.id.tabLayout).getTabAt(position)
                tab?.select()
            }
        })
    }

    override fun showUserInfo(info: UserInfo?) {
        findViewById<VipInfoHeadView>(R.id.headerView)?.bindUserInfo(info)
    }

    override fun showSurpriseReward(surpriseRewardEntity: SurpriseRewardEntity) {
        val couponListDialogFragment = VipCouponListDialogFragment.newInstance(surpriseRewardEntity)
        couponListDialogFragment.show(supportFragmentManager, "CouponListDialogFragment")
    }

    fun refreshTasks() {
    }

    override fun showUserLevel(
        userLevelEntity: UserLevelEntity?,
        propertyEntities: MutableList<PropertyEntity>?
    ) {
        findViewById<VipInfoHeadView>(R.id.headerView)?.bindHeadInfo(userLevelEntity, propertyEntities)
        // The comparison with true also covers a null userLevelEntity, in which case no dialog is
        // shown.
        if (userLevelEntity?.showNotice() == true) {
            updateDialog = UpdateDialog()
            val param = Bundle().apply {
                // With a null currentLevel the bundle stays empty, and UpdateDialog then only
                // wires its button.
                userLevelEntity.currentLevel?.let {
                    putParcelable("entity", it)
                }
            }
            updateDialog.arguments = param
            updateDialog.show(supportFragmentManager, "UpdateDialog")
        }
    }

    override fun showDailyTasks(list: MutableList<DailyTasksEntity>?) {
        dailyTasksFragment?.bindData(list)
    }

    override fun showSurpriseTasks(surpriseTasks: MutableList<SurpriseTasksEntity>?) {
        surpriseTasksFragment?.bindData(surpriseTasks)
    }

    override fun updateProperties(propertyEntities: MutableList<PropertyEntity>?) {
        findViewById<VipInfoHeadView>(R.id.headerView)?.updateListProperty(propertyEntities)
    }

    override fun setupTabs(showDailyTask: Boolean, showSurpriseTask: Boolean) {
        // The daily tab and page are always added before the surprise ones, which fixes their
        // indexes at 0 and 1 when both exist.
        if (showDailyTask) {
            findViewById<TabLayout>(R.id.tabLayout)
                .addTab(findViewById<TabLayout>(R.id.tabLayout).newTab().setCustomView(createTabView("每日任务")))

            // also keeps a reference for showDailyTasks, and run appends the same instance to the
            // pager's list.
            VipDailyTasksFragment().also {
                dailyTasksFragment = it
            }.run {
                this@VipCenterActivity.fragments.add(this)
            }
        }

        if (showSurpriseTask) {
            findViewById<TabLayout>(R.id.tabLayout)
                .addTab(findViewById<TabLayout>(R.id.tabLayout).newTab().setCustomView(createTabView("惊喜任务")))

            VipSurpriseTasksFragment().also {
                surpriseTasksFragment = it
            }.run {
                this@VipCenterActivity.fragments.add(this)
            }
        }

        val viewPager = findViewById<ViewPager>(R.id.viewPager)
        // The adapter is built after the list is filled. Each call appends tabs and fragments to
        // any already present.
        val vipTaskPagerAdapter = VipTaskPagerAdapter(this.fragments, supportFragmentManager)
        viewPager.adapter = vipTaskPagerAdapter

        // When both types are shown, the surprise tab at index 1 starts selected. onTabSelected
        // then moves the pager to page 1, and onPageSelected sets currentPage to 1.
        if (showDailyTask && showSurpriseTask) {
            findViewById<TabLayout>(R.id.tabLayout).getTabAt(1)?.select()
        }
    }

    override fun onPause() {
        // The begin and end trace calls bracket super.onPause so that the trace spans it.
        PageManger.onTracePageBegin(this,"onPause",true)
        super.onPause()
        // The page-out event here pairs with the page-view event sent in onResume.
        UbtTracker.getInstance().track(PageViewOutEvent("平台", "APP_我的_会员中心首页新"))
        PageManger.onTracePageEnd(this,"onPause",true)
    }

    override fun onResume() {
        PageManger.onTracePageBegin(this,"onResume",true)
        super.onResume()
        UbtTracker.getInstance().track(PageViewEvent("平台", "APP_我的_会员中心首页新"))
        LaunchManager.onTracePage(this,"page_onResume",false)
        PageManger.onTracePageEnd(this,"onResume",true)
    }

    companion object {
        /**
         * Only sends the click-tracking event for the title bar's rule button; the view argument
         * is not read.
         */
        private fun reportRuleClick(view: View) {
            UbtTracker.getInstance().track(ClickButtonEvent("平台", "APP_我的_会员中心首页新", "APP_我的_会员中心首页新_权益"))
        }
    }


    public fun receiveReward(taskGuid: String) {
        vipCenterPresenter.receiveReward(taskGuid)
    }

    public fun finishTask(taskGuid: String) {
        vipCenterPresenter.finishTask(taskGuid)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the ImmersionBar state set up in init.
        ImmersionBar.with(this).destroy()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        LaunchManager.onTracePage(this,"page_onCreate",true)
        PageManger.onTracePageBegin(this,"onCreate",true)

        super.onCreate(savedInstanceState)

        PageManger.onTracePageEnd(this,"onCreate",true)
    }

    override fun onRestart() {
        LaunchManager.onTracePage(this,"page_onReStart",true)
        super.onRestart()
        // onRestart runs only when the activity returns from being stopped, so the first launch
        // relies on loadData in init instead.
        vipCenterPresenter.refreshData()
    }

    override fun onStart() {
        LaunchManager.onTracePage(this,"page_onStart",true)
        PageManger.onTracePageBegin(this,"onStart",true)
        super.onStart()
        PageManger.onTracePageEnd(this,"onStart",true)
    }

    override fun onStop() {
        LaunchManager.onTracePage(this,"page_onStop",true)
        super.onStop()
    }
}
