/*
 * Hosts the withdrawal screen, whose body is drawn by a Lego engine into lego_rv inside a
 * pull-to-refresh layout, with a state view that replaces it on errors. The page needs the
 * balanceWithdrawInfo and authInfo intent maps and closes at once without them. A refresh asks
 * WithdrawMainVM for new withdraw info; the observer stores it and forces the engine to reload,
 * and onModulesUnloaded then injects that info into the card-and-amount module. Engine callbacks
 * and stateLiveData both switch between content and error state, while engine actions and
 * notifications are routed to WithdrawNavigator2, BindPageStack or the pay config handlers.
 */
package com.cytavel.platform.balance.activity

import android.app.Dialog
import android.os.Bundle
import android.view.View
import android.widget.RelativeLayout

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.gyf.barlibrary.ImmersionBar
import com.cytavel.allpay.base.dialog.PayLoading
import com.cytavel.allpay.init.PayConfigHolder
import com.cytavel.allpay.init.activity.PayRequest
import com.cytavel.allpay.utils.DimensionUtils
import com.cytavel.allpay.utils.JsonUtils2
import com.cytavel.allpay.utils.PayLogger
import com.cytavel.library.lego.api.model.ModuleEntity
import com.cytavel.library.lego.engine.BaseEngineListener
import com.cytavel.library.lego.engine.Lego
import com.cytavel.library.lego.protocol.LegoDataSource
import com.cytavel.library.lego.protocol.PreferenceLoginPresenter
import com.cytavel.library.lego.service.page.LegoBuilders
import com.cytavel.platform.balance.helper.BindPageStack
import com.cytavel.platform.balance.helper.WithdrawNavigator2
import com.cytavel.platform.balance.model.PBConstants
import com.cytavel.platform.balance.net.ApiState
import com.cytavel.platform.balance.ubt.WithdrawMainUbtTrack
import com.cytavel.platform.balance.util.AuthResultUtil
import com.cytavel.platform.balance.util.ErrorCodeUtil
import com.cytavel.platform.balance.util.WindowTokenHelper
import com.cytavel.platform.balance.util.loadUrl
import com.cytavel.platform.balance.view.BalanceRefreshHeader
import com.cytavel.platform.balance.vm.WithdrawMainVM
import com.cytavel.rentcar.R
import com.cytavel.ui.widget.HMUIStateView
import kotlinx.android.synthetic.main.pb_activity_withdraw_main.*

import java.util.LinkedHashMap

class WithdrawMainActivity : AppCompatActivity() {
    private var immersionBar: ImmersionBar? = null
    private var lego: Lego? = null
    private var payLoading: PayLoading? = null
    private var dialog: Dialog? = null

    /**
     * Resolved lazily on first use in observeData or refresh, and scoped to this activity through
     * ViewModelProviders.
     */
    private val withdrawMainVM by lazy {
        ViewModelProviders.of(this)
            .get(WithdrawMainVM::class.java)
    }

    /**
     * Starts as the intent extra and is replaced by each result from withdrawInfoLiveData; the
     * rule link and the card-and-amount module both read whatever value is current at that moment.
     */
    private var balanceWithdrawInfo: Map<String, Any?>? = null
    private var authInfo: Map<String, Any?>? = null
    /**
     * Both default to an empty string when the extra is absent, so they can go into the non-null
     * engine params maps.
     */
    private var scene = ""
    private var fromPage = ""

    /** 是否第一次onRresume **/
    private var isFirstResume: Boolean = true
    /** 当前页面是否在前台onResume, onPause **/
    private var isResumed: Boolean = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(com.cytavel.hellobikeatlas.R.layout.pb_activity_withdraw_main)

        balanceWithdrawInfo = intent.getSerializableExtra("balanceWithdrawInfo").let { AuthResultUtil.normalize(it as? Map<*, *>) }
        authInfo = intent.getSerializableExtra("authInfo").let { AuthResultUtil.normalize(it as? Map<*, *>) }
        scene = intent.getStringExtra("scene") ?: ""
        fromPage = intent.getStringExtra("fromPage") ?: ""
        // Without both maps nothing below runs: no views, listeners, observers or page-enter
        // event.
        if (balanceWithdrawInfo == null || authInfo == null) {
            finish()
            return
        }

        initViews()
        initListeners()
        observeData()
        // Paired with the page-exit event sent from onDestroy, both tagged with fromPage.
        WithdrawMainUbtTrack.pageEvent(true, fromPage)
    }

    override fun onDestroy() {
        // Runs even when onCreate returned early, so every call here goes through nullable fields
        // or null-safe helpers.
        dismissLoading()
        super.onDestroy()
        immersionBar?.destroy()
        dismissDialog()
        WithdrawMainUbtTrack.pageEvent(false, fromPage)
    }

    override fun onPause() {
        super.onPause()
        isResumed = false
    }

    override fun onResume() {
        super.onResume()
        isResumed = true
        // The first resume comes straight after onCreate, which has already started the engine, so
        // only later resumes, such as coming back from a page this screen opened, trigger a
        // refresh.
        if (isFirstResume) {
            isFirstResume = false
            return
        }
        // 从其他页面返回时，如果上面还有弹窗，不用刷新
        if (WindowTokenHelper.hasOtherWindowAbove(this)) {
            PayLogger.debug("提现页onResume 但是有弹窗 忽略刷新")
            return
        }
        //刷新余额数据
        refresh(showLoading = false)
    }

    private fun initViews() {
        initImmersionBar()
        payLoading = PayLoading(this)
        initRefreshLayout()
        initLego()
        // 默认进来的时候显示loading
        hideLoading()
        val ruleUrl = balanceWithdrawInfo?.get("ruleUrl") as? String
        // The right-hand text is blank when there is no rule link; the click handler checks the
        // link again before launching.
        titleBar.setRightText(if (ruleUrl.isNullOrEmpty()) "" else getString(R.string.pb_withdrawal_main_right_txt))
        (titleBar.layoutParams as RelativeLayout.LayoutParams).bottomMargin = DimensionUtils.designWidthToPx(this, 8)
    }

    private fun initLego() {
        val params = hashMapOf<String, Any>(
                "fromPage" to fromPage,
                "balanceSdkVersion" to PBConstants.sdkVersion,
                "scene" to scene
        )
        val extras = hashMapOf<String, Any>(
                "fromPage" to fromPage
        )
        // Auto refresh is off, so after this first start the engine reloads only when the
        // withdraw-info observer calls loadFromNetwork.
        this@WithdrawMainActivity.lego = LegoBuilders.Builder(lego_rv)
                .setPageKey("LEGO_ALPHAPAY_WITHDRAW")
                .setAutoRefresh(false)
                .setUseContainer(false)
                .setParams(params)
                .setExtras(extras)
                .setListener(object : BaseEngineListener() {
                    override fun onDestroy() {
                        // Skips UI updates once the activity is finishing or destroyed; despite
                        // its name, this callback is what switches the page to content.
                        if (isPageGone) return
                        PayLogger.debug("WithdrawalMainActivity onFetchDataSuccess")
                        showContent()
                    }

                    override fun onEvent(statusCode: Int, errorMessage: String?) {
                        if (isPageGone) return
                        PayLogger.error("WithdrawalMainActivity onFetchDataFailed code=$statusCode msg=$errorMessage")
                        // A token error keeps its code so showErrorState shows the token message
                        // with no button; any other code becomes -1, which shows the network-error
                        // text with a retry button.
                        showErrorState(if (ErrorCodeUtil.isTokenError(statusCode)) statusCode else -1)
                    }

                    override fun onNotify(methodKey: String?, params: Map<String, Any>, notifier: PreferenceLoginPresenter) {
                        super.onNotify(methodKey, params, notifier)
                        PayLogger.debug("WithdrawalMainActivity onDslCallNativePro params=${JsonUtils2.toJson(params)}")
                        // Dispatches on the "method" entry and hands its nested "params" map and
                        // the notifier on; other methods do nothing beyond the super call.
                        when (params["method"] as? String) {
                            "showWithdrawAccountEditDialog" -> {
                                WithdrawNavigator2.showAccountSelector(this@WithdrawMainActivity, params["params"] as? Map<String, Any>, notifier)
                            }
                            "pbShowMarketingAd" -> {
                                openMarketingAd(params["params"] as? Map<*, *>, notifier)
                            }
                        }
                    }

                    // Only the card-and-amount module is changed. Its data is rebuilt as its
                    // normalized original entries followed by the page's five values, so those
                    // five keys override any same-named keys sent by the server.
                    override fun onModulesUnloaded(modules: List<ModuleEntity>?, legoDataSource: LegoDataSource) {
                        PayLogger.debug("WithdrawalMainActivity beforeCompose size=${modules?.size}")
                        modules?.forEach {
                            when (it.moduleKey) {
                                "LEGO_ALPHAPAY_WITHDRAW_CARD_AND_AMOUNT" -> {
                                    it.moduleData = LinkedHashMap<String, Any?>().apply {
                                        putAll(AuthResultUtil.normalize(it.moduleData as? Map<*, *>))
                                        put("balanceWithdrawInfo", balanceWithdrawInfo)
                                        put("authInfo", authInfo)
                                        put("fromPage", fromPage)
                                        put("balanceSdkVersion", PBConstants.sdkVersion)
                                        put("scene", scene)
                                    }
                                }
                            }
                        }
                    }
                }).build().start()
        // Each action reads its optional "params" map from the action data; unknown actions are
        // ignored and "closeWithdrawEditPage" simply finishes this page.
        lego?.observeActions {
            when (it.action) {
                "openWithdrawResultPage" -> {
                    WithdrawNavigator2.openWithdrawResult(this, it.data?.get("params") as? Map<String, Any>)
                }
                "openAddAliAccountPage" -> {
                    WithdrawNavigator2.openAddAliAccount(this, it.data?.get("params") as? Map<String, Any>)
                }
                "openAddWithdrawAccountPage" -> {
                    WithdrawNavigator2.openBindAccount(this, it.data?.get("params") as? Map<String, Any>)
                }
                "withdrawOpenUnpaidPage" -> {
                    WithdrawNavigator2.openUnpaidOrders(this)
                }
                "closeWithdrawEditPage" -> {
                    finish()
                }
                "pbOpenH5Dialog" -> {
                    val params = it.data?.get("params") as? Map<*, *>
                    // The params are normalized even when missing or not a Map, so the bottom web
                    // page always gets a map from normalize.
                    BindPageStack.openBottomWebPage(this, AuthResultUtil.normalize(params))
                }
            }
        }
    }

    private fun initListeners() {
        titleBar.setOnRightTextClickListener {
            // Read at click time, so a link arriving with refreshed withdraw info is used; nothing
            // launches if the config or its scheme launcher is null.
            val ruleUrl = balanceWithdrawInfo?.get("ruleUrl") as? String
            if (ruleUrl.isNullOrEmpty())
                return@setOnRightTextClickListener
            PayConfigHolder.getConfig()?.schemeLauncher?.launch(this@WithdrawMainActivity, ruleUrl)
        }
        //顶部左上角返回
        titleBar.setOnLeftClickListener { finish() }
        //触发刷新
        refreshView.setOnRefreshListener { refresh(showLoading = false) }

        /********** 状态布局回调 **********/
        //重试
        state_view.setOnFillBtnClickListener(object : HMUIStateView.OnFillBtnClickListener {
            // Retry is the only refresh that shows the blocking loading, because the error state
            // has hidden the refresh layout.
            override fun onClick() = refresh(showLoading = true)
        })
    }

    /**
     * onCreate初始化观察者
     */
    private fun observeData() {
        withdrawMainVM.withdrawInfoLiveData.observe(this, Observer {
            // Replace the info before the forced reload, because onModulesUnloaded reads this field
            // when it composes the modules.
            this@WithdrawMainActivity.balanceWithdrawInfo = it
            // 成功了之后，刷新整个布局
            lego?.loadFromNetwork(true)
        })

        // Any state other than SUCCESS shows the error view; a null code becomes -1, which is the
        // network-error variant with a retry button.
        withdrawMainVM.stateLiveData.observe(this, Observer {
            if (it == ApiState.State.SUCCESS) {
                showContent()
            } else {//错误信息提示
                showErrorState(it.code ?: -1)
            }
        })
    }

    private fun initImmersionBar() {
        // Makes the status bar transparent, pads the title bar beneath it and uses dark status-bar
        // icons with a navigation-bar colour from resources.
        immersionBar = ImmersionBar.with(this)
                .transparentStatusBar()
                .titleBar(titleBar)
                .statusBarDarkFont(true)
                .navigationBarColor(R.color.pb_color_w)
        immersionBar?.init()
    }

    private fun initRefreshLayout() {
        refreshView.setEnableLoadMore(false)
        // With load-more off, the layout only handles pull-down, and the header can be dragged to
        // twice its height.
        refreshView.setHeaderMaxDragRate(2f)
        refreshView.setRefreshHeader(BalanceRefreshHeader(this))
        //设置背景
        refreshView.setBackgroundResource(R.color.pb_color_transparent)
    }

    /**
     * Returns nothing; the outcome comes back through withdrawInfoLiveData and stateLiveData.
     */
    private fun refresh(showLoading: Boolean) {
        if (showLoading) {
            hideLoading()
        }
        withdrawMainVM.getWithdrawInfo()
    }

    private fun showContent() {
        // Stops the pull header whether or not a pull refresh was running.
        refreshView.finishRefresh()// 瞬时停掉
        dismissLoading()
        refreshView.visibility = View.VISIBLE
        state_view.visibility = View.GONE
    }

    private fun showErrorState(code: Int) {
        refreshView.finishRefresh()// 瞬时停掉
        dismissLoading()
        refreshView.visibility = View.GONE
        state_view.visibility = View.VISIBLE
        // Token errors win over the -1 check, and any other code, for example a business error
        // code passed through stateLiveData, gets the empty image, the business-error text and no
        // button.
        when {
            ErrorCodeUtil.isTokenError(code) -> {
                state_view.loadUrl(this, "https://static.example/balance_common_error.webp")
                state_view.setDescText(getString(R.string.pb_token_error))
                state_view.setFillBtnText("")
            }
            code == -1 -> {
                state_view.loadUrl(this, "https://static.example/balance_common_error.webp")
                state_view.setDescText(getString(R.string.pb_common_net_error_subtitle))
                state_view.setFillBtnText(getString(R.string.pb_common_click_refresh))
            }
            else -> {
                state_view.loadUrl(this, "https://static.example/balance_common_empty.png")
                state_view.setDescText(getString(R.string.pb_withdrawal_business_error))
                state_view.setFillBtnText("")
            }
        }
    }

    /**
     * 根据 adId 和 adType 展示营销广告，缺少参数时只记录日志
     */
    private fun openMarketingAd(adParams: Map<*, *>?, notifier: PreferenceLoginPresenter) {
        val params = AuthResultUtil.normalize(adParams)
        val adId = params["adId"] as? String
        val adType = params["adType"] as? String
        // Both values must be non-empty; adId!! below cannot throw because this check has already
        // returned on null.
        if (adId.isNullOrEmpty() || adType.isNullOrEmpty()) {
            PayLogger.warning("WithdrawalMainActivity loadAdvertising adType=$adType adId=$adId")
            return
        }
        // Only "interstitial" is handled; any other ad type falls through silently.
        when (adType) {
            "interstitial" -> {
                showInterstitial(adId!!, notifier)
            }
        }
    }

    /**
     * 弹屏广告
     */
    private fun showInterstitial(adId: String, notifier: PreferenceLoginPresenter) {
        // Does nothing when the pay config or its activityPayHandler is null.
        PayConfigHolder.getConfig()?.activityPayHandler?.startPayment(this, adId, object : PayRequest() {})
    }

    /** 显示加载中 */
    private fun hideLoading() {
        payLoading?.showLoading()
    }

    /** 去掉 pay的loading **/
    private fun dismissLoading() {
        payLoading?.closeLoading()
    }

    /** 关闭弹出框 **/
    private fun dismissDialog() {
        // Dismisses only a showing dialog, but always clears the reference.
        if (dialog?.isShowing == true) {
            dialog?.dismiss()
        }
        dialog = null
    }

    /**
     * True from the moment finish is called, not only after destruction.
     */
    private val isPageGone: Boolean get() = isFinishing || isDestroyed

    companion object
}
