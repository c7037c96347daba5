/*
 * Shows a balance page whose body is rendered by a Lego engine into lego_rv, wrapped in a
 * pull-to-refresh layout, with an error state view and a title-bar right button that opens detail
 * links. onCreate reads fromPage, builds the views, wires listeners and the ViewModel observer,
 * then starts the payment handler. Lego listener callbacks switch between content and error states
 * and keep the amount module's data in balanceData, which is used only for tracking values.
 * detailUrls from DetailUrlVM decides whether the right text shows and what the detail menu lists;
 * it is fetched on the first resume and again, with a Lego reload, on every later resume. Lego
 * action events route to withdraw and unpaid-order screens through WithdrawNavigator.
 */
package com.cytavel.platform.balance.activity

import android.app.Dialog
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.PopupWindow
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.gyf.barlibrary.ImmersionBar
import com.cytavel.allpay.base.dialog.PayLoading
import com.cytavel.allpay.init.PayConfigHolder
import com.cytavel.allpay.init.activity.PayRequest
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
import com.cytavel.platform.balance.ubt.BalanceMainUbtTrack
import com.cytavel.platform.balance.util.ErrorCodeUtil
import com.cytavel.platform.balance.util.loadUrl
import com.cytavel.platform.balance.view.BalanceRefreshHeader
import com.cytavel.platform.balance.view.MenuListView
import com.cytavel.platform.balance.vm.DetailUrlVM
import com.cytavel.rentcar.R
import com.cytavel.ui.widget.HMUIStateView
import kotlinx.android.synthetic.main.pb_activity_balance_main.*

internal class BalanceMainActivity : AppCompatActivity() {
    private var immersionBar: ImmersionBar? = null
    private var lego: Lego? = null
    private var fromPage: String? = null
    // Lazily created on first access and scoped to this activity through ViewModelProviders, so
    // repeated accesses return the same DetailUrlVM.
    private val accountUrlVM by lazy {
        ViewModelProviders.of(this).get(DetailUrlVM::class.java)
    }
    private var dialog: Dialog? = null
    private var payLoading: PayLoading? = null
    // Holds the moduleData of the "LEGO_ALPHAPAY_BALANCE_AMOUNT" module and is read for
    // "accountBalance" and "driverUnsettleAmount"; it stays null until Lego delivers modules, so
    // earlier tracking calls receive nulls.
    private var balanceData: Map<*, *>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(com.cytavel.hellobikeatlas.R.layout.pb_activity_balance_main)
        // Must run before initView, because initLego copies fromPage into the Lego params and
        // extras at build time.
        readFromPage()
        initView()
        bindListeners()
        observeViewModel()
        BalanceMainUbtTrack.pageEvent(true, fromPage)
        initPayment()
    }

    private fun initPayment() {
        // If there is no config or no activityPayHandler, the safe calls skip starting the
        // payment.
        PayConfigHolder.getConfig()?.activityPayHandler?.startPayment(
            this, "58cafe1f942d4c30a4fa4ec06203080c", object : PayRequest() {})
    }

    // payLoading is created before showLoading at the end; otherwise the safe call in showLoading
    // would show nothing.
    private fun initView() {
        initImmersionBar()
        payLoading = PayLoading(this)
        initRefreshLayout()
        initLego()
        showLoading()
    }

    private fun bindListeners() {
        // Taps are ignored until detailUrls holds at least one entry, which matches when the
        // observer shows the right text.
        titleBar.setOnRightTextClickListener {
            val list = accountUrlVM.detailUrls.value
            if (list.isNullOrEmpty()) {
                return@setOnRightTextClickListener
            }
            doRightClickAction(list)
        }
        titleBar.setOnLeftClickListener {
            finish()
        }
        // Pull-to-refresh reloads without the loading dialog because the refresh header already
        // shows progress.
        refreshView.setOnRefreshListener {
            reloadData(false)
        }
        state_view.setOnFillBtnClickListener(object : HMUIStateView.OnFillBtnClickListener {
            override fun onClick() {
                reloadData()
            }
        })
    }

    // With one URL it launches it directly and tracks only the click. With several, it shows a
    // popup menu under the title bar, and tapping an item dismisses the popup, launches that
    // item's URL and tracks it.
    private fun doRightClickAction(list: List<DetailUrlData>) {
        // Skips null or empty URLs, and does nothing when the config has no schemeLauncher.
        val routerBlock: (url: String?) -> Unit = {
            if (!it.isNullOrEmpty()) {
                val schemeLauncher = PayConfigHolder.getConfig()?.schemeLauncher
                schemeLauncher?.launch(this, it)
            }
        }
        if (list.isEmpty()) {
            return
        }
        val accountBalance = balanceData?.get("accountBalance") as? String
        val driverUnsettleAmount = balanceData?.get("driverUnsettleAmount") as? String
        BalanceMainUbtTrack.detailBtnOrClick(accountBalance, driverUnsettleAmount)


        if (list.size == 1) {
            routerBlock.invoke(list[0].detailUrl)
            return
        }

        // Menu items keep the order of list, so the index passed to onItemClick maps straight back
        // to list[index].
        val dataList = ArrayList<MenuAdapter.MenuItem>()
        list.forEach {
            dataList.add(MenuAdapter.MenuItem().apply {
                iconUrl = it.iconUrl
                name = it.title
            })
        }
        val view = MenuListView(this)
        view.setDataList(dataList)
        val popupWindow = PopupWindow(view, WRAP_CONTENT, WRAP_CONTENT)
        // A background drawable is set together with outside touchability so that a touch outside
        // the popup dismisses it.
        popupWindow.setBackgroundDrawable(ColorDrawable(0))
        popupWindow.isOutsideTouchable = true
        // The content is measured before showing because its measuredWidth is needed for the x
        // offset; both popup sizes are WRAP_CONTENT, so measureSpec yields UNSPECIFIED.
        popupWindow.contentView.apply {
            measure(
                measureSpec(popupWindow.width),
                measureSpec(popupWindow.height)
            )
        }
        // For example, a 1080px title bar, a 300px menu and 12dp at density 3 (36px) give x = 744,
        // so the menu's right edge sits 36px inside the title bar; y = -15px raises it 5dp to
        // overlap the bar's bottom.
        val landscapeOffsetX = titleBar.width - popupWindow.contentView.measuredWidth -
                DisplayUtils.dpToPx(this, 12f)
        val landscapeOffsetY = -DisplayUtils.dpToPx(this, 5f)
        popupWindow.showAsDropDown(
            titleBar, landscapeOffsetX,
            landscapeOffsetY, Gravity.START
        )

        val accountBalance2 = balanceData?.get("accountBalance") as? String
        val driverUnsettleAmount2 = balanceData?.get("driverUnsettleAmount") as? String
        BalanceMainUbtTrack.detailPopExpose(accountBalance2, driverUnsettleAmount2)
        view.listener = (object : MenuListView.ItemClickListener {
            override fun onItemClick(index: Int) {
                popupWindow.dismiss()
                routerBlock.invoke(list[index].detailUrl)
                val title = list[index].title
                val accountBalance3 = balanceData?.get("accountBalance") as? String
                val driverUnsettleAmount3 = balanceData?.get("driverUnsettleAmount") as? String
                BalanceMainUbtTrack.detailItemBtnClick(title, accountBalance3, driverUnsettleAmount3)
            }
        })
    }

    // Only WRAP_CONTENT maps to UNSPECIFIED, where the size part is ignored; any other value is
    // used as an EXACTLY size.
    private fun measureSpec(measureSize: Int): Int =
        View.MeasureSpec.makeMeasureSpec(
            View.MeasureSpec.getSize(measureSize),
            if (measureSize == ViewGroup.LayoutParams.WRAP_CONTENT) {
                View.MeasureSpec.UNSPECIFIED
            } else {
                View.MeasureSpec.EXACTLY
            }
        )

    override fun onDestroy() {
        // Hides the loading dialog before the activity is torn down; the page-leave tracking event
        // pairs with the one sent in onCreate.
        hideLoading()
        super.onDestroy()
        immersionBar?.destroy()
        dismissDialog()
        BalanceMainUbtTrack.pageEvent(false, fromPage)
    }

    private fun dismissDialog() {
        // Dismisses only if the dialog is showing, and clears the reference either way.
        dialog?.apply {
            if (isShowing) {
                dismiss()
            }
        }
        dialog = null
    }

    private var resumed = true
    override fun onResume() {
        super.onResume()
        // On the first resume Lego has already been started by initLego and loading is shown, so
        // only the detail URLs are fetched. Later resumes, for example after returning from a
        // detail or withdraw page, reload both with the loading dialog.
        if (firstResume) {
            firstResume = false
            accountUrlVM.fetchDetailUrl("ALPHAPAY_BALANCE", null, null, null)
        } else {
            reloadData(true)
            resumed = true
        }
    }

    // Although it is declared after onResume, it is initialised when the activity is constructed,
    // so it is true at the first onResume.
    private var firstResume = true

    override fun onPause() {
        super.onPause()
        resumed = false
    }

    companion object

    /**
     * lego接口请求失败
     */
    private fun showFetchError(code: Int) {
        // Stops the refresh header, hides loading and swaps the refresh layout for the state view.
        // Token errors get an empty button text, and other errors get a retry label whose button
        // calls reloadData.
        refreshView.finishRefresh()
        hideLoading()
        refreshView.visibility = View.GONE
        state_view.visibility = View.VISIBLE
        if (ErrorCodeUtil.isTokenError(code)) {
            state_view.setDescText(getString(R.string.pb_token_error))
            state_view.setFillBtnText("")
        } else {
            state_view.setDescText(getString(R.string.pb_common_net_error_subtitle))
            state_view.setFillBtnText(getString(R.string.pb_common_click_refresh))
        }
        state_view.loadUrl(this, "https://resource.example/balance_common_error.webp")
    }

    // Defaults to showing the loading dialog; only pull-to-refresh passes false. Each call reloads
    // both the Lego page from the network and the detail URLs.
    private fun reloadData(isShowLoading: Boolean = true) {
        if (isShowLoading) {
            showLoading()
        }
        lego?.loadFromNetwork(true)
        accountUrlVM.fetchDetailUrl("ALPHAPAY_BALANCE", null, null, null)
    }

    private fun readFromPage() {
        // The deep-link query parameter wins, and the intent extra is used only when it is missing
        // or empty; fromPage may still be null, which initLego turns into "".
        fromPage = intent.data?.getQueryParameter("fromPage")
        if (fromPage.isNullOrEmpty()) {
            fromPage = intent.getStringExtra("fromPage")
        }
    }

    private fun observeViewModel() {
        accountUrlVM.detailUrls.observe(this, Observer {
            titleBar.rightText = if (it.isNullOrEmpty()) "" else getString(R.string.pb_balance_main_right)
        })
    }

    // Auto refresh is off, so loading begins with start(). The listener's onModulesUnloaded
    // captures balanceData, onEvent is handled as a fetch failure and onDestroy as a fetch
    // success, and both skip UI work once the activity is finishing or destroyed.
    private fun initLego() {
        lego = LegoBuilders.Builder(lego_rv)
            .setPageKey("LEGO_ALPHAPAY_BALANCE")
            .setAutoRefresh(false)
            .setUseContainer(false)
            .setParams(
                hashMapOf(
                    Pair("fromPage", fromPage.orEmpty()),
                    Pair("balanceSdkVersion", PBConstants.sdkVersion)
                )
            )
            .setExtras(
                hashMapOf(
                    Pair("fromPage", fromPage.orEmpty())
                )
            )
            .setListener(object : BaseEngineListener(){
                override fun onModulesUnloaded(list: List<ModuleEntity>?, legoDataSource: LegoDataSource) {
                    // Picks the first module with the amount key; if none matches or its
                    // moduleData is not a Map, balanceData becomes null. It is overwritten on each
                    // load.
                    balanceData = list?.firstOrNull {
                        it.moduleKey == "LEGO_ALPHAPAY_BALANCE_AMOUNT"
                    }?.moduleData as? Map<*, *>
                    PayLogger.logInfo("BalanceMain beforeCompose size=${list?.size}")
                }
                override fun onEvent(code: Int, message: String?) {
                    if (isActivityDestroyed()) return
                    PayLogger.logError("BalanceMain onFetchDataFailed code=$code msg=$message")
                    showFetchError(code)
                }

                override fun onDestroy() {
                    if (isActivityDestroyed()) return
                    PayLogger.logInfo("BalanceMain onFetchDataSuccess")
                    showContent()

                }
            })
            .build()
            .start()
        // Maps Lego action names to navigation, and any other action name is ignored.
        lego?.observeActions { actionEvent ->
            when (actionEvent.action) {
                "pbOpenWithdrawRedirectPage" ->
                    WithdrawNavigator.openWithdrawUrl(this, actionEvent.data?.get("params") as? Map<String, Any>)

                "pbOpenBalanceWithdrawalPage" -> {
                    val param = actionEvent.data?.get("params") as? Map<String, Any>
                    // For example, params {"balanceWithdrawInfo": {"newWithdrawPageFlag": true}}
                    // opens openWithdrawMain, while a missing, false or non-Boolean flag falls
                    // back to openUserWithdrawal.
                    val newWithdrawPageFlag =
                        (param?.get("balanceWithdrawInfo") as? Map<String, Any>)?.get("newWithdrawPageFlag") as? Boolean
                    if (newWithdrawPageFlag == true) {
                        WithdrawNavigator.openWithdrawMain(this, param)
                    } else {
                        WithdrawNavigator.openUserWithdrawal(this, param)
                    }
                }

                "pbOpenUnpaidPage" ->
                    WithdrawNavigator.openUnpaidOrders(this)
            }
        }
    }

    /**
     * lego接口请求加载成功
     */
    private fun showContent() {
        // Mirrors showFetchError: it stops refresh and loading, then shows the refresh layout and
        // hides the state view.
        refreshView.finishRefresh()
        hideLoading()
        refreshView.visibility = View.VISIBLE
        state_view.visibility = View.GONE
    }

    private fun showLoading() {
        payLoading?.showLoading()
    }

    private fun hideLoading() {
        payLoading?.closeLoading()
    }

    private fun initRefreshLayout() {
        // Only pull-down refresh is used, and the header may be dragged up to twice its height.
        refreshView.setEnableLoadMore(false)
        refreshView.setHeaderMaxDragRate(2f)
        refreshView.setRefreshHeader(BalanceRefreshHeader(this))
        refreshView.setBackgroundResource(R.color.pb_color_transparent)
    }

    private fun isActivityDestroyed(): Boolean {
        // isFinishing also catches the window between finish() and actual destruction.
        return isFinishing || isDestroyed
    }

    private fun initImmersionBar() {
        // Makes the status bar transparent without fitting system windows, passes titleBar to the
        // library so it can keep the bar clear of the status bar, and uses light status bar icons.
        immersionBar = ImmersionBar.with(this)
            .transparentStatusBar()
            .fitsSystemWindows(false)
            .titleBar(titleBar)
            .statusBarDarkFont(false)
            .navigationBarColor(R.color.pb_color_w)

        immersionBar?.init()
    }

}
