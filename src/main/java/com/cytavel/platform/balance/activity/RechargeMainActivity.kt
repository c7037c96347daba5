/*
 * Shows the balance recharge page by letting a Lego engine fetch and render the modules of one
 * page key into a RecyclerView. onCreate stores fromPage, shows the loading dialog, starts the
 * engine and records a page-enter event that onDestroy pairs with a page-leave event. Engine
 * callbacks then decide the screen: an event code hides loading and shows the error view, while
 * the listener's onDestroy callback hides loading and shows the list. Before modules are rendered,
 * the amount module's data gets fromPage and the SDK version added, and the retry button reloads
 * from the network.
 */
package com.cytavel.platform.balance.activity

import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.gyf.barlibrary.ImmersionBar
import com.cytavel.allpay.base.dialog.PayLoading
import com.cytavel.allpay.utils.JsonUtils2
import com.cytavel.allpay.utils.PayLogger
import com.cytavel.library.lego.api.model.ModuleEntity
import com.cytavel.library.lego.core.LegoRecyclerView
import com.cytavel.library.lego.engine.BaseEngineListener
import com.cytavel.library.lego.engine.Lego
import com.cytavel.library.lego.protocol.LegoDataSource
import com.cytavel.library.lego.protocol.PreferenceLoginPresenter
import com.cytavel.library.lego.service.page.LegoBuilders
import com.cytavel.platform.balance.model.PBConstants
import com.cytavel.platform.balance.ubt.RechargeMainUbtTrack
import com.cytavel.platform.balance.util.AuthResultUtil
import com.cytavel.platform.balance.util.ErrorCodeUtil
import com.cytavel.platform.balance.util.loadUrl
import com.cytavel.rentcar.R
import com.cytavel.ui.view.HMUITopBarNew
import com.cytavel.ui.widget.HMUIStateView

/**
 * 余额充值 Activity，基于 Lego 模块加载充值页面。
 */
class RechargeMainActivity : AppCompatActivity() {

    private var immersionBar: ImmersionBar? = null
    private var lego: Lego? = null
    private var payLoading: PayLoading? = null
    private var fromPage: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(com.cytavel.hellobikeatlas.R.layout.pb_activity_recharge_main)
        // A missing extra becomes an empty string, so fromPage is never null in the params, module
        // data or tracking events.
        fromPage = intent.getStringExtra("fromPage") ?: ""
        // fromPage must already be set here, because initLego copies it into the engine maps at
        // build time.
        initPage()
        bindListeners()
        initAnalytics()
        RechargeMainUbtTrack.pageEvent(true, fromPage)
    }

    private fun initPage() {
        initImmersionBar()
        payLoading = PayLoading(this)
        initLego()
        // The dialog stays up until showErrorState, showContent or onDestroy closes it.
        showLoading()
    }

    private fun initAnalytics() {
    }

    private fun initImmersionBar() {
        immersionBar = ImmersionBar.with(this)
            .transparentStatusBar()
            .titleBar(findViewById<HMUITopBarNew>(R.id.titleBar))
            .statusBarDarkFont(true)
            .navigationBarColor(R.color.pb_color_w)
            .also { it.init() }
    }

    private fun initLego() {
        val legoRecyclerView = findViewById<LegoRecyclerView>(R.id.lego_rv)
        // Params and extras carry the same two entries; after start, further loads happen only
        // through refreshLego calling loadFromNetwork.
        lego = LegoBuilders.Builder(legoRecyclerView)
            .setPageKey("LEGO_ALPHAPAY_RECHARGE")
            .setAutoRefresh(false)
            .setUseContainer(false)
            .setParams(hashMapOf(
                "fromPage" to fromPage,
                "balanceSdkVersion" to PBConstants.getSdkVersion()
            ))
            .setExtras(hashMapOf(
                "fromPage" to fromPage,
                "balanceSdkVersion" to PBConstants.getSdkVersion()
            ))
            .setListener(object : BaseEngineListener() {
                // Only the amount module is changed: its data is replaced by a new map holding the
                // normalized old entries, with fromPage and balanceSdkVersion written last so they
                // override keys of the same name.
                override fun onModulesUnloaded(moduleList: List<ModuleEntity>?, legoDataSource: LegoDataSource) {
                    moduleList?.forEach { module ->
                        // 充值金额模块补充来源页面与 SDK 版本
                        if(module.moduleKey == "LEGO_ALPHAPAY_RECHARGE_AMOUNT") {
                            module.moduleData = mutableMapOf<String, Any?>().apply {
                                putAll(AuthResultUtil.normalize(module.moduleData as? Map<String, Any?>))
                                put("fromPage", fromPage)
                                put("balanceSdkVersion", PBConstants.getSdkVersion())
                            }
                        }
                    }
                }

                // Every event code is handled as a failure and shown through showErrorState,
                // unless the activity is already finishing or destroyed.
                override fun onEvent(code: Int, message: String?) {
                    if (isActivityGone()) {
                        return
                    }
                    PayLogger.error("RechargeMainActivity onFetchDataFailed code=$code msg=$message")
                    showErrorState(code)
                }

                // This engine callback is logged as fetch success and switches the screen to the
                // module list.
                override fun onDestroy() {
                    if (isActivityGone()) {
                        return
                    }
                    PayLogger.info("RechargeMainActivity onFetchDataSuccess")
                    showContent()
                }

                override fun onNotify(moduleKey: String?, params: Map<String, Any>, notifier: PreferenceLoginPresenter) {
                    super.onNotify(moduleKey, params, notifier)
                    PayLogger.info("RechargeMainActivity onDslCallNativePro params=${JsonUtils2.toJson(params)}")
                }
            })
            .build()
            .start()
    }

    private fun bindListeners() {
        findViewById<HMUITopBarNew>(R.id.titleBar).setOnLeftClickListener {
            finish()
        }

        findViewById<HMUIStateView>(R.id.state_view).setOnFillBtnClickListener(object : HMUIStateView.OnFillBtnClickListener {
            override fun onClick() {
                refreshLego()
            }
        })
    }

    /**
     * The retry button uses the default, so the loading dialog is shown again before reloading.
     */
    private fun refreshLego(showLoading: Boolean = true) {
        if (showLoading) {
            showLoading()
        }
        lego?.loadFromNetwork()
    }

    private fun showLoading() {
        payLoading?.showLoading()
    }

    private fun hideLoading() {
        payLoading?.closeLoading()
    }

    private fun showErrorState(code: Int) {
        // Loading is closed first so the dialog does not cover the error view. A token error gets
        // an empty button text, while other codes show a refresh label wired to refreshLego.
        hideLoading()
        findViewById<LegoRecyclerView>(R.id.lego_rv).visibility = View.GONE
        findViewById<HMUIStateView>(R.id.state_view).visibility = View.VISIBLE
        if (ErrorCodeUtil.isTokenError(code)) {
            findViewById<HMUIStateView>(R.id.state_view).loadUrl(this, "https://resource.cdn.example/balance_common_error.webp")
            findViewById<HMUIStateView>(R.id.state_view).setDescText(getString(R.string.pb_token_error))
            findViewById<HMUIStateView>(R.id.state_view).setFillBtnText("")
        } else {
            findViewById<HMUIStateView>(R.id.state_view).loadUrl(this, "https://resource.cdn.example/balance_common_empty.png")
            findViewById<HMUIStateView>(R.id.state_view).setDescText(getString(R.string.pb_common_net_error_subtitle))
            findViewById<HMUIStateView>(R.id.state_view).setFillBtnText(getString(R.string.pb_common_click_refresh))
        }
    }

    private fun showContent() {
        hideLoading()
        findViewById<LegoRecyclerView>(R.id.lego_rv).visibility = View.VISIBLE
        findViewById<HMUIStateView>(R.id.state_view).visibility = View.GONE
    }

    private fun isActivityGone(): Boolean {
        return isFinishing || isDestroyed
    }

    /**
     * The loading dialog is closed before super.onDestroy while the activity is still valid, and
     * the leave event pairs with the enter event sent in onCreate.
     */
    override fun onDestroy() {
        hideLoading()
        super.onDestroy()
        immersionBar?.destroy()
        RechargeMainUbtTrack.pageEvent(false, fromPage)
    }

    companion object
}
