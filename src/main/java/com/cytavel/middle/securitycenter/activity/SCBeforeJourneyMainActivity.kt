/*
 * Builds the ride security center screen from one view-model request and wires each section's taps
 * to other screens, web pages or a refresh. onCreate reads userType and productType from the
 * intent, starts observing the view model and then calls initView, which issues the request. Each
 * result fills the tips, the column and the settings sections, and a null result swaps the content
 * for the exception layout. A scroll listener moves and shrinks the big title into the toolbar as
 * the page scrolls, and fades in the toolbar background. Screens opened for result with request
 * code 0, 1 or 2 trigger a reload when they return RESULT_OK.
 */
package com.cytavel.middle.securitycenter.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.ViewCompat
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.gyf.barlibrary.ImmersionBar
import com.talrelia.cknetworking.utils.NetworkUtil
import com.cytavel.bundlelibrary.business.activity.BaseActivity
import com.cytavel.bundlelibrary.util.IntentNavigator
import com.cytavel.ext.view.util.ViewUtils
import com.cytavel.gateway.GatewayConfig
import com.cytavel.hellobikeatlas.R
import com.cytavel.middle.securitycenter.SecurityCenterLauncher
import com.cytavel.middle.securitycenter.adapter.SecurityColumnAdapter
import com.cytavel.middle.securitycenter.adapter.SecuritySettingAdapter
import com.cytavel.middle.securitycenter.net.result.ColumnItem
import com.cytavel.middle.securitycenter.net.result.SecurityCenterColumn
import com.cytavel.middle.securitycenter.net.result.SecurityCenterSettings
import com.cytavel.middle.securitycenter.net.result.SecurityCenterTip
import com.cytavel.middle.securitycenter.net.result.SettingItem
import com.cytavel.middle.securitycenter.net.state.ApiState
import com.cytavel.middle.securitycenter.vm.SecurityCenterVm
import com.cytavel.router.ServiceRouter
import kotlinx.android.synthetic.main.activity_sc_before_trip_security_center_main.*
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.startActivityForResult

/**
 * 用车安全中心主页
 */
class SCBeforeJourneyMainActivity : BaseActivity() {

    companion object

    private var immersionBar: ImmersionBar? = null
    private val columnAdapter = SecurityColumnAdapter()
    private val settingAdapter = SecuritySettingAdapter()
    private var userType = 1//1=乘客 2=司机
    /**
     * Reset in onCreate from the "productType" extra, which defaults to 4 there, so this initial
     * value only holds before onCreate.
     */
    private var productType = 44
    //滚动监听
    private val scrollChangeListener = object : NestedScrollView.OnScrollChangeListener {

        // Captured layout centers of the title and of its docked target, kept across scroll
        // events; zero means not yet measured.
        private var titleCenterX: Float = 0F
        private var titleCenterY: Float = 0F
        private var targetCenterX: Float = 0F
        private var targetCenterY: Float = 0F
        private var targetScale: Float = 0F

        private fun clamp(value: Float, min: Float, max: Float): Float {
            return when {
                value < min -> min
                value > max -> max
                else -> value
            }
        }

        private fun centerX(view: View) = (view.left + view.right) / 2f

        private fun centerY(view: View) = (view.top + view.bottom) / 2f

        // Views report zero coordinates before layout, so capture is retried on each scroll until
        // the title has a positive center, then frozen; X comes from viewStatusBarTop, Y from
        // ivBack, and the final scale is 15/28, about 0.536.
        private fun initPositions() {
            if (titleCenterX <= 0 || titleCenterY <= 0) {
                titleCenterX = centerX(tvToolTitle)
                titleCenterY = centerY(tvToolTitle)
                targetCenterX = centerX(viewStatusBarTop)
                targetCenterY = centerY(ivBack)
                targetScale = 15f / 28f
            }
        }

        // Puts the title at an absolute position: the offset is the gap between the wanted center
        // and the current one, so repeated calls with the same progress leave it in place. For
        // progress 0.5 with title center y 200 and target y 80, the wanted y is 140 and the scale
        // is 1 + 0.5 * (0.536 - 1), about 0.77.
        private fun applyProgress(progress: Float) {
            if (titleCenterX <= 0 || titleCenterY <= 0) {
                return
            }
            val offsetX = progress * (targetCenterX - titleCenterX)
            val offsetY = progress * (targetCenterY - titleCenterY)
            ViewCompat.offsetLeftAndRight(tvToolTitle, (titleCenterX + offsetX - centerX(tvToolTitle)).toInt())
            ViewCompat.offsetTopAndBottom(tvToolTitle, (titleCenterY + offsetY - centerY(tvToolTitle)).toInt())
            val scale = 1 + progress * (targetScale - 1)
            tvToolTitle.scaleX = scale
            tvToolTitle.scaleY = scale
        }


        // Re-applies the current scroll position without a real scroll event; it does nothing
        // until a real scroll has captured the positions.
        fun dispatchScroll(scrollY: Int) {
            if (titleCenterX <= 0 || titleCenterY <= 0) {
                return
            }
            onScrollChange(null, 0, scrollY, 0, 0)
        }

        override fun onScrollChange(v: NestedScrollView?, scrollX: Int, scrollY: Int, oldScrollX: Int, oldScrollY: Int) {
            initPositions()
            // Equal centers would make the divisor zero, so no motion is applied in that case.
            if (titleCenterY != targetCenterY) {
                // With title y 200 and target y 80, the distance is 120: scrollY 60 gives 0.5, and
                // 150 gives 1.25, which the clamp turns into 1.
                val wholeProgress = scrollY / (titleCenterY - targetCenterY)//整个滚动比例
                val moveProgress = clamp(wholeProgress, 0f, 1f)//偏移比例
                applyProgress(moveProgress)
                // The background stays transparent for the first half of the motion, then fades in
                // linearly: progress 0.75 gives alpha 0.5, and 1 gives alpha 1.
                val toolbarAlpha = clamp((moveProgress - 0.5f) * 2, 0f, 1f)
                viewToolbarBG.alpha = toolbarAlpha
            }
        }

    }

    private val viewModel by lazy {
        ViewModelProviders.of(this).get(SecurityCenterVm::class.java)
    }

    //安全专栏区域
    private fun updateColumn(column: SecurityCenterColumn?) {
        // A null column, or one with no items, hides the whole section.
        val columnItems = column?.columnItems
        if (column == null || columnItems.isNullOrEmpty()) {
            ViewUtils.gone(layoutColumn)
            return
        }
        ViewUtils.visible(layoutColumn)
        tvColumnTitle.text = column.title
        columnAdapter.setNewData(column.columnItems)
        // Existing footers are removed before one may be added, so repeated updates never stack
        // "more" footers.
        columnAdapter.removeAllFooterView()
        if (column.moreFlag) {
            val footer = LayoutInflater.from(this).inflate(R.layout.item_sc_security_center_column_more, rvColumn, false)
            columnAdapter.addFooterView(footer, -1, 0)
            footer.setOnClickListener { openMoreColumn(columnAdapter.itemCount) }
        }
    }
    //设置区域
    private fun updateSettings(settings: SecurityCenterSettings?) {
        // A null settings object, or one with an empty list, hides the section.
        val setList = settings?.setList
        if (settings == null || setList.isNullOrEmpty()) {
            ViewUtils.gone(layoutSettings)
            return
        }
        ViewUtils.visible(layoutSettings)
        tvSettingsTitle.text = settings.title
        settingAdapter.setNewData(settings.setList)
    }

    /**
     * With no URL nothing opens. The default request code 0 makes onActivityResult reload the data
     * when the page returns RESULT_OK.
     */
    private fun openUrl(url: String?, forResult: Boolean = true, loginRequired: Boolean = false) {
        if (loginRequired && !checkLogin()) {
            return
        }
        if (url != null) {
            val intent = IntentNavigator.from(this@SCBeforeJourneyMainActivity).url(url).buildIntent()
            if (forResult) {
                startActivityForResult(intent, 0)
            } else {
                startActivity(intent)
            }
        }
    }

    private fun updateTips(tips: List<SecurityCenterTip>?) {
        // Only the first two tips are shown: a single tip gets two lines, while two tips get one
        // line each.
        if (tips == null || tips.isEmpty()) {
            ViewUtils.gone(llTip1)
            ViewUtils.gone(llTip2)
            return
        }
        if (tips.size == 1) {
            tvTip1.maxLines = 2
        } else {
            tvTip1.maxLines = 1
        }
        ViewUtils.visible(llTip1)
        bindTip(tips[0], ivTip1, tvTip1)
        if (tips.size > 1) {
            ViewUtils.visible(llTip2)
            bindTip(tips[1], ivTip2, tvTip2)
        } else {
            ViewUtils.gone(llTip2)
        }
    }

    /**
     * A null or empty icon hides the image and keeps only the text.
     */
    private fun bindTip(tip: SecurityCenterTip, ivTip: ImageView, tvTip: TextView) {
        tvTip.text = tip.content
        if (!tip.icon.isNullOrEmpty()) {
            ViewUtils.visible(ivTip)
            Glide.with(this@SCBeforeJourneyMainActivity)
                .load(tip.icon)
                .into(ivTip)
        } else {
            ViewUtils.gone(ivTip)
        }
    }

    /**
     * Passing true shows the content and hides the exception layout; false does the reverse.
     */
    private fun setExceptionVisible(visible: Boolean) {
        if (visible) {
            ViewUtils.gone(layoutException)
            ViewUtils.visible(layoutContent)
        } else {
            ViewUtils.visible(layoutException)
            ViewUtils.gone(layoutContent)
        }
    }

    private fun initView() {
        // ImmersionBar is told which view stands in for the status bar, and the instance is kept
        // so onDestroy can release it.
        immersionBar = ImmersionBar.with(this)
                .apply {
                    statusBarView(R.id.viewStatusBar)
                }
                .also {
                    it.init()
                }
        //设置statusBar高度
        val statusBarHeight = ImmersionBar.getStatusBarHeight(this@SCBeforeJourneyMainActivity)
        // Sizes the top spacer to the real status bar; a non-positive height leaves the layout
        // value unchanged.
        if (statusBarHeight > 0) {
            viewStatusBarTop.layoutParams = viewStatusBarTop.layoutParams.apply {
                height = statusBarHeight
            }
        }
        ivBack.setOnClickListener {
            onBackPressed()
        }
        scrollView.setOnScrollChangeListener(scrollChangeListener)
        // After each toolbar layout pass the title is moved back to the spot that matches the
        // current scroll, so the scrolled title position holds across layout changes.
        layoutToolbar.addOnLayoutChangeListener { v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom ->
            scrollChangeListener.dispatchScroll(scrollView.scrollY)
        }
        rvColumn.layoutManager = LinearLayoutManager(this@SCBeforeJourneyMainActivity, RecyclerView.HORIZONTAL, false)//横向
        rvColumn.adapter = columnAdapter
        rvSettings.layoutManager = LinearLayoutManager(this@SCBeforeJourneyMainActivity)//纵向
        rvSettings.adapter = settingAdapter
        // The observers from onCreate are already in place here, so this result is rendered; the
        // same call is repeated to retry or reload.
        viewModel.getSecurityCenterData(userType, productType)//请求数据
        //隐藏分享行程跳转
        ViewUtils.gone(llShareOrder)
        bindListeners()
    }

    /**
     * An empty "more" URL becomes null, so openUrl does nothing; the index argument is not read.
     */
    private fun openMoreColumn(index: Int) {
        val moreUrl = viewModel.securityMainLiveData.value?.securityColumn?.moreUrl
        openUrl(if (!moreUrl.isNullOrEmpty()) moreUrl else null)
    }


    private fun bindListeners() {
        // Tapping the exception layout repeats the same data request as a retry.
        layoutException?.setOnClickListener {
            viewModel.getSecurityCenterData(userType, productType)
        }
        columnAdapter.setOnItemClickListener { adapter, view, position ->
            val item = adapter.getItem(position) ?: return@setOnItemClickListener
            if (item is ColumnItem) {
                openUrl(item.url)
            }
        }
        llColumnAll?.setOnClickListener {
            openMoreColumn(columnAdapter.itemCount+1)//加更多按钮
        }
        settingAdapter.setOnItemClickListener { adapter, view, position ->
            val item = adapter?.getItem(position) ?: return@setOnItemClickListener
            if (item is SettingItem) {
                // type 1 needs login; with status 1 the contact screen opens directly, otherwise
                // it opens for result with request code 1, which reloads the data on RESULT_OK.
                when (item.type) {
                    1 -> {
                        if (checkLogin()) {
                            //根据设置状态跳转新增或列表
                            if (item.status == 1) {
                                startActivity<EmergencyContactActivity>()
                            } else {
                                startActivityForResult<EmergencyContactActivity>(1)
                            }
                        }
                    }
                    2 -> {
                        AutoShareSettingActivity.start(this@SCBeforeJourneyMainActivity, 2, productType)
                    }
                    3 -> {
                    }
                    4 -> {
                        openUrl(item.url)
                    }
                    else -> {
                        // do nothing
                    }
                }
            }
        }
        // When online, the call-police web page opens; when offline, the local one-key screen
        // opens instead.
        llCallPolice?.setOnClickListener {
            if (NetworkUtil.isNetworkConnected(this@SCBeforeJourneyMainActivity)) {
                var url = "https://m.app.example/AppRcpSafeCenterMPass/latest/index.html#/callThePolice?bizType="
                // Only "pre", "fat" and "uat" switch to their own page; any other environment
                // keeps the default page.
                when (GatewayConfig.getInstance().getEnv()) {
                    "pre" -> {
                        url = "https://m.app.example/AppRcpSafeCenterMPass/pre/latest/index.html#/callThePolice?bizType="
                    }
                    "fat" -> {
                        url = "https://m.app.example/AppRcpSafeCenterMPass/fat/latest/index.html#/callThePolice?bizType="
                    }
                    "uat" -> {
                        url = "https://m.app.example/AppRcpSafeCenterMPass/uat/latest/index.html#/callThePolice?bizType="
                    }
                }
                // userType 1 appends bizType 1001; every other value appends 1002.
                val bizType = if (userType == 1) 1001 else 1002
                url += bizType
                IntentNavigator.from(this@SCBeforeJourneyMainActivity).url(url).start()
            } else {
                SecurityCenterLauncher.openOneKeyCallPolice(this@SCBeforeJourneyMainActivity, userType, productType)
            }
        }
    }

    /**
     * Starts the login route and returns false so the caller stops; nothing here retries the
     * action after login.
     */
    private fun checkLogin(): Boolean {
        if (!isLogin()) {
            ServiceRouter.build(this@SCBeforeJourneyMainActivity, "/user/login").navigate()
            return false
        }
        return true
    }

    override fun getContentView(): Int {
        return R.layout.activity_sc_before_trip_security_center_main
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode != Activity.RESULT_OK) {
            return
        }
        // Request codes 0 (openUrl), 1 (emergency contacts) and 2 reload the whole page, and only
        // on RESULT_OK.
        if (requestCode == 0 || requestCode == 1 || requestCode == 2) {
            viewModel.getSecurityCenterData(userType, productType)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Both extras must be read before observeData and initView, because the request in
        // initView sends them.
        userType = intent.getIntExtra("userType", 1)
        productType = intent.getIntExtra("productType", 4)
        observeData()
        initView()
        // The title background image is loaded from a remote URL into a view looked up by an ID
        // from another module's R class.
        Glide.with(this@SCBeforeJourneyMainActivity)
                .load("https://resource.cdn.example/sc_common_bg_security_center_title.webp")
                .diskCacheStrategy(DiskCacheStrategy.RESULT)
                .dontAnimate()
                .into(findViewById<ImageView>(com.cytavel.rentcar.R.id.sc_common_bg_security_center_title))
    }
    //观察vm
    private fun observeData() {
        viewModel.securityMainLiveData.observe(this, Observer {
            if (it != null) {
                // The passenger tips are used when userType is 1, and the driver tips for any
                // other value.
                updateTips(if (userType == 1) it.passengerTips else it.driverTips) //哪个类型用哪个数据
                updateColumn(it.securityColumn)
                updateSettings(it.ecsortSet)
            } else {
                // A null emission falls back to the value the LiveData currently holds.
                updateTips(if (userType == 1) viewModel.securityMainLiveData.value?.passengerTips else viewModel.securityMainLiveData.value?.driverTips) //哪个类型用哪个数据
                updateColumn(viewModel.securityMainLiveData.value?.securityColumn)
                updateSettings(viewModel.securityMainLiveData.value?.ecsortSet)
            }
            // The exception layout is shown only when the emitted value is null.
            setExceptionVisible(it != null)
        })
        viewModel.stateLiveData.observe(this, Observer {
            ApiState.handleState(this, it, null)
        })
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the ImmersionBar set up in initView; the safe call covers the case where
        // initView never ran.
        immersionBar?.destroy()
    }
}
