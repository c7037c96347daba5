/*
 * Shows a business balance withdraw page built from Lego modules, after reading auth info,
 * withdraw info and business codes from the launching intent and closing at once if a required one
 * is missing. Pull to refresh, the retry button or a later resume call fetchData, which asks
 * BusinessWithdrawMainVM for withdraw info; the result replaces balanceWithdrawInfo and reloads
 * the Lego page from the network. Before modules are composed, the listener merges shared params
 * into each module's data. Success shows the list, while failures switch to a state view whose
 * image, text and button depend on the error code.
 */
package com.cytavel.platform.balance.activity

import android.os.Bundle
import android.view.View
import android.widget.RelativeLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProviders
import com.gyf.barlibrary.ImmersionBar
import com.cytavel.allpay.base.dialog.PayLoading
import com.cytavel.allpay.utils.DimensionUtils
import com.cytavel.allpay.utils.PayLogger
import com.cytavel.library.lego.api.model.ModuleEntity
import com.cytavel.library.lego.core.LegoRecyclerView
import com.cytavel.library.lego.engine.BaseEngineListener
import com.cytavel.library.lego.engine.Lego
import com.cytavel.library.lego.protocol.ActionEvent
import com.cytavel.library.lego.protocol.LegoDataSource
import com.cytavel.library.lego.protocol.LegoNotifier
import com.cytavel.library.lego.service.page.LegoBuilders
import com.cytavel.platform.balance.helper.BindPageStack
import com.cytavel.platform.balance.helper.WithdrawNavigator2
import com.cytavel.platform.balance.model.PBConstants
import com.cytavel.platform.balance.net.ApiState
import com.cytavel.platform.balance.ubt.BusinessWithdrawMainUbtTrack
import com.cytavel.platform.balance.util.ErrorCodeUtil
import com.cytavel.platform.balance.util.WindowTokenHelper
import com.cytavel.platform.balance.util.getIntParam
import com.cytavel.platform.balance.util.getStringParam
import com.cytavel.platform.balance.util.loadUrl
import com.cytavel.platform.balance.util.toMap
import com.cytavel.platform.balance.view.BalanceRefreshHeader
import com.cytavel.platform.balance.vm.BusinessWithdrawMainVM
import com.cytavel.rentcar.R
import com.cytavel.ui.view.HMUITopBarNew
import com.cytavel.ui.widget.HMUIStateView
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import kotlinx.android.synthetic.main.pb_activity_business_withdraw_main.*

class BusinessWithdrawMainActivity : AppCompatActivity() {
    // Created on first use, so the ViewModel is only obtained once observeViewModel runs, after
    // the intent checks have passed.
    private val withdrawMainVM by lazy {
        ViewModelProviders.of(this).get(
            BusinessWithdrawMainVM::class.java
        )
    }
    private var immersionBar: ImmersionBar? = null
    private var payLoading: PayLoading? = null
    private var lego: Lego? = null
    // Filled from the intent and only handed to the card and amount module, never sent in the
    // shared params.
    private var authInfo: Map<String, Any?>? = null
    // Starts from the intent and is replaced by every map the ViewModel emits, so the card and
    // amount module gets the newest copy on the next reload.
    private var balanceWithdrawInfo: Map<String, Any?>? = null
    private var fromPage: String? = null
    private var bizLineCode: String? = null
    private var identityType: Int? = null
    private var moneyType: Int? = null
    private var businessOperationCode: String? = null
    // Starts true so only the first onResume is skipped; every later resume may refetch without
    // the loading dialog.
    private var skipNextResume = true

    companion object {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(com.cytavel.hellobikeatlas.R.layout.pb_activity_business_withdraw_main)
        authInfo = (intent.getSerializableExtra("authInfo") as? Map<*, *>).toMap()
        balanceWithdrawInfo = (intent.getSerializableExtra("balanceWithdrawInfo") as? Map<*, *>).toMap()
        fromPage = intent.getStringParam("fromPage")
        bizLineCode = intent.getStringParam("bizLineCode")
        identityType = intent.getIntParam("identityType")
        moneyType = intent.getIntParam("moneyType")
        businessOperationCode = intent.getStringParam("businessOperationCode")
        // When any of these is missing the page finishes before views, listeners or observers are
        // set up; onDestroy still runs, and its null-checked calls cope with the unset loading
        // dialog and status bar helper.
        if (authInfo == null || balanceWithdrawInfo == null || bizLineCode.isNullOrEmpty()
            || businessOperationCode.isNullOrEmpty() || moneyType == null || identityType == null
        ) {
            finish()
            return
        }
        initViews()
        bindListeners()
        observeViewModel()
        BusinessWithdrawMainUbtTrack.pageEvent(true,fromPage)
    }

    private fun initViews() {
        initImmersionBar()
        payLoading = PayLoading(this)
        initRefreshLayout()
        initLego()
        // The dialog stays up until showContent or handleErrorCode hides it.
        showLoading()
        val titleBarLp = titleBar.layoutParams as RelativeLayout.LayoutParams
        // Converts 8 design-width units to pixels for the gap under the title bar.
        titleBarLp.bottomMargin = DimensionUtils.designWidthToPx(this, 8)
    }

    private fun bindListeners() {
        titleBar.setOnLeftClickListener { closePage()
        }
        // Pull to refresh passes false because the refresh header already shows progress.
        refreshView.setOnRefreshListener { fetchData(false) }
        state_view.setOnFillBtnClickListener(object : HMUIStateView.OnFillBtnClickListener {
            override fun onClick() {
                // Uses the default argument, so a retry from the error view shows the loading
                // dialog.
                fetchData()
            }
        })

    }

    private fun observeViewModel() {
        withdrawMainVM.withdrawInfoLiveData.observe(this) { map -> onWithdrawInfoChanged(map) }
        withdrawMainVM.stateLiveData.observe(this) { state -> onApiStateChanged(state) }
    }

    private fun onWithdrawInfoChanged(map: Map<String, Any?>?) {
        balanceWithdrawInfo = map
        // Reloading makes Lego call onModulesUnloaded again, which injects the new map into the
        // card and amount module.
        lego?.loadFromNetwork(true)
    }

    private fun onApiStateChanged(state: ApiState.State) {
        if (state == ApiState.State.SUCCESS) {
            showContent()
        } else {
            // A failed state without a code is treated as -1, the network error case with a retry
            // button.
            handleErrorCode(state.code ?: -1)
        }
    }

    private fun showContent() {
        refreshView.finishRefresh()
        hideLoading()
        refreshView.visibility = View.VISIBLE
        state_view.visibility = View.GONE
    }

    override fun onResume() {
        super.onResume()
        // The first resume follows onCreate, which already loads the data
        if (skipNextResume) {
            skipNextResume = false
            return
        }
        // Refreshing while a dialog or other window is on top is skipped, so resuming behind it
        // does not reload the list.
        if (WindowTokenHelper.hasOtherWindowAbove(this)) {
            PayLogger.info("业务提现页onResume 但是有弹窗 忽略刷新")
            return
        }
        fetchData(false)
    }

    private fun closePage() {
        finish()
    }

    override fun onDestroy() {
        // Closes the loading dialog before the window goes away.
        hideLoading()
        super.onDestroy()
        immersionBar?.destroy()
        BusinessWithdrawMainUbtTrack.pageEvent(false,fromPage)
    }

    private fun fetchData(showLoading: Boolean = true) {
        if (showLoading) {
            showLoading()
        }
        // Sends the values checked in onCreate; the outcome arrives through the two LiveData
        // observers, not as a return value.
        withdrawMainVM.loadWithdrawInfo(bizLineCode, moneyType, identityType)
    }

    private fun initRefreshLayout() {
        refreshView.setEnableLoadMore(false)
        refreshView.setHeaderMaxDragRate(2f)
        refreshView.setRefreshHeader(BalanceRefreshHeader(this))
        refreshView.setBackgroundResource(R.color.pb_color_transparent)
    }

    private fun initLego() {
        lego = LegoBuilders.Builder(lego_rv)
            .setPageKey("LEGO_BUSINESS_ALPHAPAY_WITHDRAW")
            .setAutoRefresh(false)
            .setUseContainer(false)
            .setParams(buildLegoParams().filterValues { it != null } as Map<String, Any>)
            .setListener(object : BaseEngineListener() {

                override fun onNotify(moduleKey: String?, params: Map<String, Any>, notifier: LegoNotifier) {
                    super.onNotify(moduleKey, params, notifier)
                }

                override fun onEvent(code: Int, message: String?) {
                    // Lego callbacks can arrive after the page is finishing, so views are not
                    // touched then.
                    if (isPageGone()) return
                    PayLogger.error("业务提现页 onFetchDataFailed code=$code msg=$message")
                    // Only token errors keep their code; every other failure becomes -1 and shows
                    // the network error with a retry button.
                    handleErrorCode(if (ErrorCodeUtil.isTokenError(code)) code else -1)
                }

                // Every module gets the common params; the card and amount module also gets the withdraw and auth info
                override fun onModulesUnloaded(moduleEntityList: List<ModuleEntity>?, dataSource: LegoDataSource) {
                    PayLogger.info("业务提现页 beforeCompose size=${moduleEntityList?.size}")
                    // A null list is skipped; each module keeps its own data, then the shared
                    // params are put on top and overwrite keys with the same name.
                    moduleEntityList?.forEach {
                        val data = LinkedHashMap<String, Any?>()
                        data.putAll((it.moduleData as? Map<*, *>).toMap())
                        data.putAll(getCommonParams())
                        if (it.moduleKey == "LEGO_BUSINESS_ALPHAPAY_WITHDRAW_CARD_AND_AMOUNT") {
                            data["balanceWithdrawInfo"] = balanceWithdrawInfo
                            data["authInfo"] = authInfo
                        }
                        it.moduleData = data
                    }
                }

                override fun onDestroy() {
                    // In this listener onDestroy is where the page is shown, again only while the
                    // activity is alive.
                    if (isPageGone()) return
                    PayLogger.info("业务提现页 onFetchDataSuccess")
                    showContent()
                }
            })
            .build()
            .start()
        // Actions raised by modules are routed to handleActionEvent.
        lego?.observeActions { actionEvent -> handleActionEvent(actionEvent) }
    }

    private fun buildLegoParams(): Map<String, Any?> {
        val map = HashMap<String, Any?>()
        map.putAll(getCommonParams())
        map["scene"] = "balanceWithdraw"
        return map
    }

    private fun getCommonParams(): Map<String, Any?> {
        // All values except fromPage were checked non-null in onCreate, so fromPage is the only
        // one that may be null here.
        return mapOf(
            "fromPage" to fromPage,
            "balanceSdkVersion" to PBConstants.sdkVersion,
            "bizLineCode" to bizLineCode,
            "moneyType" to moneyType,
            "identityType" to identityType,
            "businessOperationCode" to businessOperationCode,
        )
    }

    private fun handleActionEvent(actionEvent: ActionEvent) {
        // Unknown actions are ignored; a missing params entry gives the result page null and the
        // bottom web page a map made from null.
        when (actionEvent.action) {
            "closeWithdrawEditPage" -> closePage()
            "openWithdrawResultPage" -> WithdrawNavigator2.openWithdrawResult(this, actionEvent.data?.get("params") as? Map<String, Any?>)
            "pbOpenH5Dialog" -> BindPageStack.openBottomWebPage(this, (actionEvent.data?.get("params") as? Map<*, *>).toMap())
        }
    }

    private fun handleErrorCode(code: Int) {
        // Stops the pull refresh and loading dialog first, so an error never leaves a spinner
        // running behind the state view.
        refreshView.finishRefresh()
        hideLoading()
        refreshView.visibility = View.GONE
        state_view.visibility = View.VISIBLE
        // A token error shows the token message and clears the button text; -1 shows the network
        // subtitle with a refresh button and returns early so that text is kept; any other code
        // shows the business error and clears the button.
        if (ErrorCodeUtil.isTokenError(code)) {
            state_view.loadUrl(this, "https://resource.assets.example/balance_common_error.webp")
            state_view.setDescText(getString(R.string.pb_token_error))
        } else if (code == -1) {
            state_view.loadUrl(this, "https://resource.assets.example/balance_common_error.webp")
            state_view.setDescText(getString(R.string.pb_common_net_error_subtitle))
            state_view.setFillBtnText(getString(R.string.pb_common_click_refresh))
            return
        } else {
            state_view.loadUrl(this, "https://resource.assets.example/balance_common_empty.png")
            state_view.setDescText(getString(R.string.pb_withdrawal_business_error))
        }
        state_view.setFillBtnText("")
    }

    private fun isPageGone(): Boolean {
        // True while finishing or after destruction, when UI updates from async callbacks must be
        // skipped.
        return isFinishing || isDestroyed
    }

    private fun showLoading() {
        payLoading?.showLoading()
    }

    private fun hideLoading() {
        payLoading?.closeLoading()
    }

    private fun initImmersionBar() {
        // Makes the status bar transparent with dark icons, pads for the title bar, and sets the
        // navigation bar color.
        immersionBar = ImmersionBar.with(this)
            .transparentStatusBar()
            .titleBar(titleBar)
            .statusBarDarkFont(true)
            .navigationBarColor(R.color.pb_color_w)
        immersionBar?.init()
    }

}
