/*
 * A confirmation screen where the confirm text closes the activity and an ad is loaded into
 * resource_layout. AdEventListener shows or hides the ad and its title from the load result. Each
 * lifecycle override wraps its base call in tracing. PageManger begin and end calls surround
 * onCreate, onStart, onResume and onPause. LaunchManager marks come before onCreate, onRestart,
 * onStart and onStop, and after onResume.
 */
package com.cytavel.userbundle.business.commitsuccess

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import com.efs.sdk.launch.LaunchManager
import com.cytavel.ads.widget.container.HBContainerAdView
import com.cytavel.bundlelibrary.business.activity.BaseBackActivity
import com.cytavel.rentcar.R
import com.cytavel.userbundle.business.commitsuccess.presenter.TurnToWalletContract
import com.cytavel.userbundle.business.commitsuccess.presenter.TurnToWalletPresenter
import com.umeng.pagesdk.PageManger
import kotlin.jvm.JvmStatic

/**
 * 申请成功,显示引导页面
 */
class TurnToWalletCommitSuccessActivity : BaseBackActivity(), TurnToWalletContract.TurnToWalletView {

    private val presenter: TurnToWalletContract by lazy { TurnToWalletPresenter(this, this) }

    companion object {
        @JvmStatic
        fun start(context: Context) {
            context.startActivity(Intent(context, TurnToWalletCommitSuccessActivity::class.java))
        }
    }

    override fun getContentView(): Int {
        return R.layout.user_trun_to_activity_commit_success
    }

    override fun getTopBarResid(): Int {
        return R.id.top_bar
    }

    /**
     * super.init runs first, and only then are the views looked up. The listener is set before
     * loadAd is chained, so the load result reaches AdEventListener.
     */
    override fun init() {
        super.init()
        findViewById<TextView>(R.id.tv_confirm).setOnClickListener { finish() }
        val mAdView = findViewById<HBContainerAdView>(R.id.resource_layout)
        val adEventListener = AdEventListener(mAdView, this)
        mAdView.setOnAdEventListener(adEventListener)
                .loadAd()
    }

    override fun isTintStatusBar() = true

    override fun onCreate(savedInstanceState: Bundle?) {
        LaunchManager.onTracePage(this, "page_onCreate", true)
        PageManger.onTracePageBegin(this, "onCreate", true)
        super.onCreate(savedInstanceState)
        PageManger.onTracePageEnd(this, "onCreate", true)
    }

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
        // This is the only trace call that passes false, and it runs after super.onResume rather
        // than before.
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

    /**
     * Has an empty body, so an empty-state action does nothing on this screen.
     */
    override fun onEmptyAction() {

    }

}
