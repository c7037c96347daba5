/*
 * Shows the membership rights detail screen, with a horizontal tab strip above a ViewPager of
 * fragments. onCreate wires up the adapters, builds the RecyclerViewPagerHelper that ties the
 * strip and the pager together, and then asks the presenter to load data. The presenter receives
 * this activity as its view and answers through setData, which fills both adapters, jumps to the
 * chosen position and starts page-view tracking. The lifecycle callbacks are bracketed with
 * LaunchManager and PageManger trace calls.
 */
package com.cytavel.userbundle.business.vip.refactory.rightdetail

import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.viewpager.widget.ViewPager
import com.efs.sdk.launch.LaunchManager
import com.gyf.barlibrary.ImmersionBar
import com.cytavel.bundlelibrary.business.activity.BaseActivity
import com.cytavel.hiubt.UbtTracker
import com.cytavel.hiubt.event.ClickButtonEvent
import com.cytavel.hiubt.event.PageViewEvent
import com.cytavel.rentcar.R
import com.cytavel.userbundle.business.vip.refactory.rightdetail.presenter.RightDetailContract
import com.cytavel.userbundle.business.vip.refactory.rightdetail.presenter.RightDetailPresenter
import com.cytavel.userbundle.business.vip.refactory.vipcenter.model.PropertyEntity
import com.umeng.pagesdk.PageManger
import kotlinx.android.synthetic.main.vip_activity_right_detail.*

class RightDetailActivity : BaseActivity(), RightDetailContract.View {

    override fun getContentView(): Int {
        return R.layout.vip_activity_right_detail
    }

    private val fragmentAdapter: RightDetailFragmentAdapter =
            RightDetailFragmentAdapter(supportFragmentManager)

    val topAdapter = RightTopAdapter()

    // Built on first use, which is the loadData call in onCreate.
    val presenter: RightDetailPresenter by lazy {
        RightDetailPresenter(this, this)
    }

    // A null list leaves both adapters untouched but still moves the pager and the strip to
    // position.
    override fun setData(list: List<PropertyEntity?>?, position: Int, levelGuid: String) {
        if (null != list) {
            topAdapter.setNewData(list)
            fragmentAdapter.addFragments(list, levelGuid)
        }
        pagerHelper?.setCurrentPage(position)
        // The strip jumps straight to the same position as the pager, without smooth scrolling.
        tabRecyclerView.scrollToPosition(position)
        viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            // Each selected page sends a page-view event, tagged with that entry's propName when
            // both the list and the entry have one.
            override fun onPageSelected(position: Int) {
                val pageViewEvent = PageViewEvent(
                    "平台",
                    "APP_我的_会员中心新_权益介绍页"
                )
                list?.get(position)?.propName?.let { pageViewEvent.putBusinessInfo("权益", it) }
                UbtTracker.getInstance().track(pageViewEvent)
            }
        })
    }

    override fun onRetry() {}


    override fun onCreate(savedInstanceState: Bundle?) {
        // The trace-begin call comes before super.onCreate and the matching end call is the last
        // step, so the traced span covers all of the setup below.
        LaunchManager.onTracePage(this, "page_onCreate", true)
        PageManger.onTracePageBegin(this, "onCreate", true)
        super.onCreate(savedInstanceState)
        ImmersionBar.with(this)
                .fitsSystemWindows(true)
                .statusBarColor(R.color.vip_color_title_bar)
                .statusBarDarkFont(false)
                .keyboardEnable(false)
                .init()

        viewPager.adapter = fragmentAdapter

        tabRecyclerView.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        tabRecyclerView.adapter = topAdapter

        // Created before loadData so that setData can move the pager through it. A tab click calls
        // onSnap, which sets the pager page, and the helper then scrolls the strip to match.
        pagerHelper = RecyclerViewPagerHelper(tabRecyclerView, viewPager)
        topAdapter.setOnItemClickListener { _, _, position -> pagerHelper?.onSnap(position) }

        presenter.loadData()

        // The rule button only records a click event here.
        topBar.ruleClickListener = android.view.View.OnClickListener {
            val buttonEvent =
                    ClickButtonEvent(
                        "平台",
                        "APP_我的_会员中心新_权益介绍页",
                        "APP_我的_会员中心新_权益介绍页_规则介绍"
                )
            UbtTracker.getInstance().track(buttonEvent)
        }
        PageManger.onTracePageEnd(this, "onCreate", true)
    }

    var pagerHelper: RecyclerViewPagerHelper? = null

    override fun onPause() {
        PageManger.onTracePageBegin(this, "onPause", true)
        super.onPause()
        PageManger.onTracePageEnd(this, "onPause", true)
    }

    override fun onRestart() {
        LaunchManager.onTracePage(this, "page_onReStart", true)
        super.onRestart()
    }

    override fun onResume() {
        PageManger.onTracePageBegin(this, "onResume", true)
        super.onResume()
        PageManger.onTracePageEnd(this, "onResume", true)
        LaunchManager.onTracePage(this, "page_onResume", false)
    }

    override fun onStart() {
        LaunchManager.onTracePage(this, "page_onStart", true)
        PageManger.onTracePageBegin(this, "onStart", true)
        super.onStart()
        PageManger.onTracePageEnd(this, "onStart", true)
    }

    override fun onStop() {
        LaunchManager.onTracePage(this, "page_onStop", true)
        super.onStop()
    }
}
