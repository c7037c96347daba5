/*
 * Shows a merchant balance page whose body is a Lego engine page drawn into lego_rv, framed by a
 * title bar, a pull-to-refresh view and an error state view. onCreate reads six intent parameters
 * and finishes at once when a required one is missing; otherwise it sets up views, listeners and
 * an observer of DetailUrlVM. The first onResume only fetches detail links, and each later
 * onResume reloads both the Lego page and the links through loadData. Engine callbacks switch
 * between the content and error states and close the loading dialog. The detail links drive the
 * title bar's right text and either open one link directly or offer several in a popup menu.
 */
package com.cytavel.platform.balance.activity

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProviders
import com.gyf.barlibrary.ImmersionBar
import com.cytavel.allpay.base.dialog.PayLoading
import com.cytavel.allpay.init.PayConfigHolder
import com.cytavel.allpay.utils.DisplayUtils
import com.cytavel.allpay.utils.PayLogger
import com.cytavel.library.lego.api.model.ModuleEntity
import com.cytavel.library.lego.engine.BaseEngineListener
import com.cytavel.library.lego.engine.Lego
import com.cytavel.library.lego.protocol.LegoDataSource
import com.cytavel.library.lego.service.page.LegoBuilders
import com.cytavel.platform.balance.adapter.MenuAdapter
import com.cytavel.platform.balance.helper.WithdrawNavigator
import com.cytavel.platform.balance.model.PBConstants
import com.cytavel.platform.balance.model.response.DetailUrlData
import com.cytavel.platform.balance.ubt.BusinessBalanceMainUbtTrack
import com.cytavel.platform.balance.util.AuthResultUtil
import com.cytavel.platform.balance.util.getIntParam
import com.cytavel.platform.balance.util.getStringParam
import com.cytavel.platform.balance.util.isTokenErrorCode
import com.cytavel.platform.balance.util.loadUrl
import com.cytavel.platform.balance.view.BalanceRefreshHeader
import com.cytavel.platform.balance.view.MenuListView
import com.cytavel.platform.balance.vm.DetailUrlVM
import com.cytavel.rentcar.R
import com.cytavel.ui.widget.HMUIStateView
import kotlinx.android.synthetic.main.pb_activity_business_balance_main.*

/**
 * 商户余额主页面
 */
class BusinessBalanceMainActivity : AppCompatActivity() {
    // Created on first access and scoped to this activity, so onResume, loadData and the
    // right-text click all share one detailUrls live data.
    private val detailUrlVM by lazy {
        ViewModelProviders.of(this).get(DetailUrlVM::class.java)
    }
    private var immersionBar: ImmersionBar? = null
    private var fromPage: String? = null
    private var bizLineCode: String? = null
    private var moneyType: Int? = null
    private var identityType: Int? = null
    private var businessOperationCode: String? = null
    private var title: String? = null
    private var lego: Lego? = null
    private var payLoading: PayLoading? = null
    // Tells the first resume after onCreate apart from later returns to the page; onResume clears
    // it on its first call.
    private var firstResume = true
    // Merged data of the module whose key is LEGO_MODULE_AMOUNT from the last module set, or null
    // when that set had no such module.
    private var amountModuleData: Map<*, *>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(com.cytavel.hellobikeatlas.R.layout.pb_activity_business_balance_main)
        fromPage = intent.getStringParam("fromPage")
        title = intent.getStringParam("title")
        bizLineCode = intent.getStringParam("bizLineCode")
        moneyType = intent.getIntParam("moneyType")
        identityType = intent.getIntParam("identityType")
        businessOperationCode = intent.getStringParam("businessOperationCode")

        // If this check fails, the activity finishes before initViews, so onDestroy still runs
        // with payLoading and immersionBar null, which its ?. calls allow.
        if (bizLineCode.isNullOrEmpty() || businessOperationCode.isNullOrEmpty() || moneyType == null || identityType == null) {
            finish()
            return
        }

        initViews()
        bindListeners()
        observeDetailUrls()
        BusinessBalanceMainUbtTrack.pageEvent(true, fromPage)
    }

    override fun onDestroy() {
        // The loading dialog is closed before super.onDestroy so it is not left attached to a
        // dying window.
        hideLoading()
        super.onDestroy()
        immersionBar?.destroy()
        BusinessBalanceMainUbtTrack.pageEvent(false, fromPage)
    }

    override fun onResume() {
        super.onResume()
        // 首次进入只拉取明细入口，之后每次回到页面都整页刷新
        if (firstResume) {
            firstResume = false
            // The Lego page was already started in initLego, so the first resume only needs the
            // detail links.
            detailUrlVM.fetchDetailUrl(
                APPID_BUSINESS,
                bizLineCode,
                identityType,
                moneyType
            )
            return
        }
        // Every later resume, after coming back from any other screen, reloads the page and links
        // with the loading dialog shown.
        loadData(true)
    }

    private fun initViews() {
        initImmersionBar()
        titleBar.apply {
            setTitleText(if (title.isNullOrEmpty()) getString(R.string.pb_balance_main_title) else title)
        }
        payLoading = PayLoading(this)
        setupRefreshView()
        initLego()
        // Shows the loading dialog; it stays until an engine callback reaches showContentState or
        // showErrorState, which call hideLoading.
        dismissLoading()
    }

    // Used in two places. setParams gets it with null values dropped, and after the onCreate check
    // only fromPage can be null there. onModulesUnloaded merges it with nulls kept.
    private fun buildLegoParams(): Map<String, Any?> {
        return mapOf(
            "fromPage" to fromPage,
            "balanceSdkVersion" to PBConstants.sdkVersion,
            "bizLineCode" to bizLineCode,
            "moneyType" to moneyType,
            "identityType" to identityType,
            "businessOperationCode" to businessOperationCode
        )
    }

    private fun bindListeners() {
        titleBar.setOnRightTextClickListener {
            // Taps are ignored until the view model has posted a list; an empty list is handled in
            // doRightClickAction.
            val detailUrls = detailUrlVM.detailUrls.value ?: return@setOnRightTextClickListener
            doRightClickAction(detailUrls)
        }
        titleBar.setOnLeftClickListener { finish() }
        refreshView.setOnRefreshListener {
            // Passes false so the loading dialog is not shown on top of the refresh header.
            loadData(false)
        }
        state_view.setOnFillBtnClickListener(object :
            HMUIStateView.OnFillBtnClickListener {
            override fun onClick() {
                // Uses the default, so a retry from the error view shows the loading dialog.
                loadData()
            }
        })
    }

    private fun initLego() {
        lego = LegoBuilders.Builder(lego_rv)
            .setPageKey(LEGO_BUSINESS_BALANCE)
            .setAutoRefresh(false)
            .setUseContainer(false)
            .setParams(buildLegoParams().filterValues { it != null } as Map<String, Any>)
            .setListener(object : BaseEngineListener() {
                override fun onEvent(event: Int, eventData: String?) {
                    // Skips UI work once the activity is finishing or destroyed, since its views
                    // may no longer be usable.
                    if (isFinishingOrDestroyed()) return
                    PayLogger.error("BusinessBalanceMain onFetchDataFailed code=$event msg=$eventData")
                    // The event value is used as the error code, which picks the token-error or
                    // network-error text.
                    showErrorState(event)
                }

                override fun onModulesUnloaded(modules: List<ModuleEntity>?, dataSource: LegoDataSource) {
                    // Each module's data is replaced by a new map: first its own entries, then the
                    // page parameters. The later putAll wins, so a module key such as "fromPage"
                    // takes this activity's value.
                    modules?.forEach { module ->
                        module.moduleData = LinkedHashMap<Any?, Any?>().apply {
                            putAll(AuthResultUtil.toMap(module.moduleData as? Map<*, *>))
                            putAll(buildLegoParams())
                        }
                    }
                    // Looked up after the merge, so the stored map includes the page parameters;
                    // null if modules is null or none matches.
                    amountModuleData = modules?.find {
                        it.moduleKey == LEGO_MODULE_AMOUNT
                    }?.moduleData as? Map<*, *>
                    PayLogger.info("BusinessBalanceMain beforeCompose size=${modules?.size}")
                }

                override fun onDestroy() {
                    // Treated here as the end of a good fetch: the refresh and loading end and the
                    // list is shown.
                    if (isFinishingOrDestroyed()) return
                    PayLogger.info("BusinessBalanceMain onFetchDataSuccess")
                    showContentState()
                }
            })
            .build()
            .start()
        // Only the withdraw action is handled. Its "params" entry is null when missing or not a
        // map, and is passed on as null in that case.
        lego?.observeActions { action ->
            // 打开余额提现页
            if (action.action == LEGO_ACTION_OPEN_WITHDRAW) {
                @Suppress("UNCHECKED_CAST")
                val params = action.data?.get("params") as? Map<String, Any?>
                WithdrawNavigator.openBusinessWithdraw(
                    this@BusinessBalanceMainActivity,
                    params
                )
            }
        }
    }

    // 点击右上角按钮的处理
    private fun doRightClickAction(detailUrlList: List<DetailUrlData>) {
        // Ignores null or empty links. Launches through the configured scheme launcher, and does
        // nothing when no config is set.
        val openUrl: (String?) -> Unit = {
            if (!it.isNullOrEmpty()) {
                PayConfigHolder.getConfig()?.schemeLauncher?.launch(this, it)
            }
        }
        if (detailUrlList.isEmpty()) return
        BusinessBalanceMainUbtTrack.detailBtnOrClick(bizLineCode)
        // One entry opens at once. Two or more become menu items in list order, so a menu position
        // indexes detailUrlList directly.
        if (detailUrlList.size == 1) {
            openUrl(detailUrlList.first().detailUrl)
            return
        }
        val menuList = mutableListOf<MenuAdapter.MenuItem>()
        detailUrlList.forEach {
            val menuItem = MenuAdapter.MenuItem()
            menuItem.iconUrl = it.iconUrl
            menuItem.name = it.title
            menuList += menuItem
        }
        val menuListView = MenuListView(this).also {
            it.setDataList(menuList)
        }
        // Measured before showing because the x offset below needs the content's measured width;
        // WRAP_CONTENT sizes are measured unbounded.
        val popupWindow = PopupWindow(menuListView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
            this.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT));
            this.setOutsideTouchable(true);
            this.contentView.measure(
                measureSpec(this.width),
                measureSpec(this.height)
            )
        }
        // Example: bar width 1080px, menu 300px and 12dp at density 3 = 36px give x = 744, so the
        // menu's right edge sits 12dp inside the bar. The y of -5dp lifts it slightly over the
        // bar's bottom.
        popupWindow.showAsDropDown(
            titleBar,
            titleBar.width - popupWindow.contentView.measuredWidth - DisplayUtils.dip2px(this, 12f),
            -DisplayUtils.dip2px(this, 5f),
            Gravity.START
        )
        BusinessBalanceMainUbtTrack.detailPopExpose(bizLineCode)
        // Tapping an item closes the popup, opens that item's link and tracks its title.
        menuListView.listener = (object : MenuListView.ItemClickListener {
            override fun onItemClick(position: Int) {
                popupWindow.dismiss()
                openUrl(detailUrlList[position].detailUrl)
                BusinessBalanceMainUbtTrack.detailItemBtnClick(detailUrlList[position].title, bizLineCode)
            }
        })
    }

    // Forces a network reload of the Lego page and refetches the detail links; true also shows the
    // loading dialog.
    private fun loadData(showLoading: Boolean = true) {
        if (showLoading) {
            dismissLoading()
        }
        lego?.loadFromNetwork(true)
        detailUrlVM.fetchDetailUrl(APPID_BUSINESS, bizLineCode, identityType, moneyType)
    }

    // 自适应宽高时不限制测量，否则按给定尺寸精确测量
    private fun measureSpec(i: Int): Int {
        // Example: a width of 200 gives an EXACTLY spec of 200, while WRAP_CONTENT gives
        // UNSPECIFIED.
        val mode: Int = if (i == ViewGroup.LayoutParams.WRAP_CONTENT) {
            View.MeasureSpec.UNSPECIFIED
        } else {
            View.MeasureSpec.EXACTLY
        }
        return View.MeasureSpec.makeMeasureSpec(View.MeasureSpec.getSize(i), mode)
    }

    private fun observeDetailUrls() {
        detailUrlVM.detailUrls.observe(this) {
            updateRightText(it)
        }
    }

    private fun updateRightText(detailUrls: List<DetailUrlData>?) {
        // An empty string leaves no right text to tap when there are no links; null and empty
        // lists are treated alike.
        titleBar.setRightText(
            if (detailUrls.isNullOrEmpty()) {
                ""
            } else {
                getString(R.string.pb_balance_main_right)
            }
        )
    }

    private fun isFinishingOrDestroyed() = isFinishing || isDestroyed

    private fun dismissLoading() {
        // Calls showLoading, so every caller of this method shows the dialog.
        payLoading?.showLoading()
    }

    private fun hideLoading() {
        // Closes the dialog; it is called from both engine outcomes and from onDestroy.
        payLoading?.closeLoading()
    }

    // Load-more is turned off, so this view only does pull-to-refresh, with a drag limit of twice
    // the header height.
    private fun setupRefreshView() {
        refreshView.setEnableLoadMore(false)
        refreshView.setHeaderMaxDragRate(2f)
        refreshView.setRefreshHeader(BalanceRefreshHeader(this))
        refreshView.setBackgroundResource(R.color.pb_color_transparent)
    }

    private fun initImmersionBar() {
        immersionBar = ImmersionBar.with(this)
            .apply {
                transparentStatusBar()
                fitsSystemWindows(false)
                titleBar(titleBar)
                statusBarDarkFont(false)
                navigationBarColor(R.color.pb_color_w)
            }
        immersionBar?.init()
    }

    private fun showErrorState(errorCode: Int) {
        // Ends any pull-to-refresh in progress so the header does not keep spinning behind the
        // error view.
        refreshView.finishRefresh()
        hideLoading()
        refreshView.visibility = View.GONE
        state_view.visibility = View.VISIBLE
        // Token errors get an empty button text and so no retry. Other errors offer a retry that
        // calls loadData().
        if (errorCode.isTokenErrorCode()) {
            state_view.setDescText(getString(R.string.pb_token_error))
            state_view.setFillBtnText("")
        } else {
            state_view.setDescText(getString(R.string.pb_common_net_error_subtitle))
            state_view.setFillBtnText(getString(R.string.pb_common_click_refresh))
        }
        state_view.loadUrl(this, IMG_COMMON_ERROR)
    }

    private fun showContentState() {
        // Mirrors showErrorState in reverse: the list is shown and the error view hidden.
        refreshView.finishRefresh()
        hideLoading()
        refreshView.visibility = View.VISIBLE
        state_view.visibility = View.GONE
    }

    companion object {
        /**
         * App id sent with each detail-link fetch.
         */
        private const val APPID_BUSINESS = "BUSINESS_ALPHAPAY_BALANCE"
        /**
         * Lego page key that selects which engine page initLego builds.
         */
        private const val LEGO_BUSINESS_BALANCE = "LEGO_BUSINESS_ALPHAPAY_BALANCE"
        /**
         * Module key used to pick out amountModuleData.
         */
        private const val LEGO_MODULE_AMOUNT = "LEGO_BUSINESS_ALPHAPAY_BALANCE_AMOUNT"
        /**
         * Lego action name that opens the withdraw page.
         */
        private const val LEGO_ACTION_OPEN_WITHDRAW = "pbOpenBalanceWithdrawalPage"
        private const val IMG_COMMON_ERROR = "https://resource.cdn.example/balance_common_error.webp"
    }
}
