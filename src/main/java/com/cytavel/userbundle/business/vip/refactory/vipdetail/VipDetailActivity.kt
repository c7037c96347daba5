/*
 * Shows the member detail screen: a header with the user's growth points, level, progress bar and
 * keep/upgrade texts, above a tab strip and a pager of two fragments. onCreate sets a transparent
 * status bar and starts the presenter's load. It then wires the pager, its tabs, the starting tab,
 * and click and page-change tracking. The presenter answers through showUserLevel and
 * showNextLevelName, which only write into header views. The lifecycle overrides add launch and
 * page tracing around their super calls.
 */
package com.cytavel.userbundle.business.vip.refactory.vipdetail

import android.os.Bundle
import android.view.View
import androidx.viewpager.widget.ViewPager
import com.efs.sdk.launch.LaunchManager
import com.gyf.barlibrary.ImmersionBar
import com.cytavel.bundlelibrary.business.activity.BaseActivity
import com.cytavel.hiubt.UbtTracker
import com.cytavel.hiubt.event.ClickButtonEvent
import com.cytavel.hiubt.event.PageViewEvent
import com.cytavel.imageloader.ImageLoader
import com.cytavel.imageloader.ImageRequest
import com.cytavel.imageloader.constant.Config
import com.cytavel.rentcar.R
import com.cytavel.userbundle.business.vip.refactory.vipcenter.model.LevelEntity
import com.cytavel.userbundle.business.vip.refactory.vipcenter.model.UserLevelEntity
import com.cytavel.userbundle.business.vip.refactory.vipcenter.util.DateFormatUtil
import com.cytavel.userbundle.business.vip.refactory.vipdetail.presenter.VipDetailContract
import com.cytavel.userbundle.business.vip.refactory.vipdetail.presenter.VipDetailPresenter
import com.cytavel.userbundle.business.vip.refactory.vipdetail.widget.TabHelper
import com.umeng.pagesdk.PageManger
import kotlinx.android.synthetic.main.vip_activity_vip_detail.*

class VipDetailActivity : BaseActivity(), VipDetailContract.VipDetailView {

    // Created on first use in onCreate; the activity is passed both as the context and as the view
    // the presenter reports to.
    val presenter by lazy {
        VipDetailPresenter(this, this)
    }

    override fun getContentView(): Int {
        return R.layout.vip_activity_vip_detail
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The begin call here and the end call at the close of onCreate bracket the whole setup,
        // super.onCreate included.
        LaunchManager.onTracePage(this, "page_onCreate", true)
        PageManger.onTracePageBegin(this, "onCreate", true)
        super.onCreate(savedInstanceState)
        ImmersionBar.with(this)
                .transparentStatusBar()
                .init()
        topBar.setPaddingTop()
        presenter.loadData()

        setPresenter(presenter)
        viewPager.adapter = VipDetailFragmentAdapter(this)
        tabLayout.setupWithViewPager(viewPager)

        // Selects the starting tab from the intent's "index" extra; without it, page 0 (the
        // unlocked rights list) is shown.
        val index = intent.getIntExtra("index", 0)
        viewPager.currentItem = index

        viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            // Every selection logs the same page-view event with the same module value, whatever
            // position was chosen.
            override fun onPageSelected(position: Int) {
                UbtTracker.getInstance()
                        .track(PageViewEvent("平台", "APP_我的_会员中心新_会员详情页").apply {
                            putBusinessInfo("页面模块", "成长值明细")
                        })
            }

        })
        topBar.ruleClickListener = View.OnClickListener { onRuleClick(it) }

        TabHelper.setTabWidth(tabLayout, 10)
        PageManger.onTracePageEnd(this, "onCreate", true)
    }

    fun onDataEmpty() {
    }

    override fun showUserLevel(userLevel: UserLevelEntity?) {
        growCountTv.text = "${userLevel?.currentPoint.toString()}"
        userLevel?.run {
            // A missing level counts as a threshold of 0; next 0 with current above 0 marks the
            // top level handled further down.
            val currentGrow = currentLevel?.growthPoint ?: 0
            val nextGrow = nextLevel?.growthPoint ?: 0

            currentLevel?.run {
                levelTv.text = levelName
                levelIcon?.let {
                    ImageLoader.load(levelIv, ImageRequest.Builder(it)
                            .scaleType(Config.SCALE.FIT_CENTER)
                            .build())
                }
                if (growthPoint > 0){
                    keepLevelText.text = "保级$growthPoint"
                }

            }
            nextLevel?.run {
                if (growthPoint > 0) {
                    // Progress is current points over the next level's threshold, e.g. 300 of 500
                    // gives 0.6.
                    progressBar.setProgressPercent((currentPoint * 1f / growthPoint))
                }
                // The start marker places the current threshold on the same scale, e.g. 200
                // against 500 gives 0.4, or 0 without a current level; it is applied only when the
                // next threshold is positive.
                val startProgress = (if (currentLevel == null) {
                    0f
                } else {
                    currentLevel!!.growthPoint * 1f

                }) / growthPoint
                if (growthPoint > 0) {
                    progressBar.setStartPoint(startProgress)
                }
                upgradeLevelText.text = "晋升$growthPoint"

            }
            // Top level: progress is measured against the keep-level threshold
            if (nextGrow == 0 && currentGrow != 0) {
                // With no next level the bar is measured against the current threshold, e.g. 150
                // of 200 gives 0.75, and the end point is set to 15.
                val progress = currentPoint * 1f / currentGrow
                progressBar.setEndPoint(15)
                progressBar.setProgressPercent(progress)
            }

            // Below the current threshold the text shows the shortfall (150 of 200 leaves 50).
            // Otherwise it reports the level kept, plus the gap to the next level when there is
            // one (300 of 500 leaves 200).
            if (currentPoint < currentGrow) {
                descTv.text = "还差${currentGrow - currentPoint}成长值保级"
            } else {
                descTv.text = if (nextGrow == 0)"保级成功" else "保级成功，差${nextGrow - currentPoint}成长值升级至${nextLevel?.levelName}"
            }

            // Shows the validity window as two MM.dd dates, from upgradeDate to endDate.
            validityTv.text = "${DateFormatUtil.format(upgradeDate,
                    "MM.dd")}-${DateFormatUtil.format(endDate,
                    "MM.dd")}"

        }
    }

    override fun showNextLevelName(nextLevel: LevelEntity?) {
        // A null level leaves the view's text empty.
        nextWeekTv.text = nextLevel?.levelName
    }

    private fun onRuleClick(it: View?) {

        // Logs the rules click event and does nothing else.
        UbtTracker.getInstance()
                .track(ClickButtonEvent("平台", "APP_我的_会员中心新_会员详情页",
                        "APP_我的_会员中心新_会员详情页_规则介绍"))
    }


    override fun onDestroy() {
        super.onDestroy()
        // Releases the ImmersionBar setup made in onCreate.
        ImmersionBar.with(this).destroy()
    }

    override fun onPause() {
        // This override and the other lifecycle overrides wrap their super call in the same
        // begin/end trace pair; some also add launch tracing.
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
