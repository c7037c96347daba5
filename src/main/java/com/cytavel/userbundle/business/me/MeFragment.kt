/*
 * Renders the account page: initView binds the header, entrance, grid and title-bar views, then
 * creates MePresenterImpl, which pushes data back through the MePresenter.MeView callbacks (the
 * show/set methods below). Click listeners forward to presenter methods, and most are wrapped in
 * ViewUtils.singleClick. UserTitleHelper watches the scroll view and calls onTitleShow/onTitleHide
 * to switch the title bar's look. Fragment show and hide switch the ImmersionBar status-bar style,
 * and each records page-in or page-out tracking under "app_myAccount". The travel-data and energy
 * views are looked up from mRootView only when their data first arrives.
 */
package com.cytavel.userbundle.business.me

import android.graphics.drawable.Drawable
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import com.gyf.barlibrary.ImmersionBar
import com.cytavel.apm.matrix.HuskyAPM
import com.cytavel.bundlelibrary.business.fragments.BaseFragment
import com.cytavel.bundlelibrary.ubt.UbtUtil
import com.cytavel.expose.ExposeUtil
import com.cytavel.ui.view.ext.ViewUtils
import com.cytavel.imageloader.ImageLoader2
import com.cytavel.library.announcement.AnnouncementView
import com.cytavel.middleware.tablibrary.view.MsgCountDotView
import com.cytavel.publicbundle.utils.DensityUtil
import com.cytavel.rentcar.R
import com.cytavel.userbundle.business.me.model.entity.GridInfo
import com.cytavel.userbundle.business.me.model.entity.HeaderFunctionInfo
import com.cytavel.userbundle.business.me.model.entity.MeMayiEnegyInfo
import com.cytavel.userbundle.business.me.model.entity.MeVipInfo
import com.cytavel.userbundle.business.me.presenter.MePresenter
import com.cytavel.userbundle.business.me.presenter.MePresenterImpl
import com.cytavel.userbundle.business.me.view.MainEnterView
import com.cytavel.userbundle.business.me.view.MeTravelDataCardV2
import com.cytavel.userbundle.business.me.view.MeVipRemindView
import com.cytavel.userbundle.business.me.view.MultiLineGridView
import com.cytavel.userbundle.business.me.view.singlegridview.MeMayiEnergyView
import com.cytavel.userbundle.business.me.view.singlegridview.SingleGridView
import com.cytavel.userbundle.business.menu.model.entity.MineInfo
import com.cytavel.userbundle.business.menu.view.UserTitleHelper
import com.cytavel.userbundle.business.traveldata.model.entity.TravelDataEntranceInfo
import com.cytavel.userbundle.ubt.trackPlatformExposeEvent

/**
 * Every view field is nullable and is only assigned in the init methods, so all accesses use safe
 * calls and do nothing before initView has run.
 */
class MeFragment : BaseFragment(), MePresenter.MeView,
        UserTitleHelper.OnTitleScrollListener {
    // VIP提示
    private var vipRemindView: MeVipRemindView? = null
    // 行程数据+蚂蚁能量
    private var travelDataRootView: View? = null
    /**
     * Looked up again on every showTravelData call rather than cached in initTravelEnergy.
     */
    private var travelDataCard: MeTravelDataCardV2? = null
    /**
     * Assigned together with travelDataRootView in initTravelEnergy, so it stays null until travel
     * or energy data first arrives.
     */
    private var mayiEnergyView: MeMayiEnergyView? = null
    // VIP信息(需要保存曝光)
    private var vipInfo: MeVipInfo? = null

    // 页面presenter
    private var presenter: MePresenter? = null

    // 标题栏 + 状态栏占位
    private var titleLayout: RelativeLayout? = null
    /**
     * Its height is set to the status bar height, and it is visible only while the title bar is
     * shown.
     */
    private var fakeStatusView: View? = null
    // 用户信息
    private var avatarView: ImageView? = null
    private var nameView: TextView? = null
    /**
     * Its image comes from a URL through loadHeaderImage, and the presenter toggles its visibility
     * through setGameViewVisible.
     */
    private var gameView: ImageView? = null
    // 用户功能列表
    private var headerFunctionGrid: SingleGridView? = null
    /**
     * Unlike the two main entrances, this one is not wrapped in singleClick and is not dismissed
     * after a click.
     */
    private var orderEntrance: MainEnterView? = null
    /**
     * After a click, this entrance and entrance2 call dismiss() once the presenter has handled the
     * click.
     */
    private var entrance1: MainEnterView? = null
    private var entrance2: MainEnterView? = null
    // 金刚位
    private var recommendList: MultiLineGridView? = null
    private var recommendContainer: LinearLayout? = null
    private var moreList: MultiLineGridView? = null
    private var moreContainer: LinearLayout? = null
    private var recentGameList: MultiLineGridView? = null
    private var recentGameContainer: LinearLayout? = null
    private var recentMoreView: TextView? = null
    // 标题栏
    private var settingView: ImageView? = null
    private var topBarBadgeLayout: RelativeLayout? = null
    /**
     * At most one of badgeView and badgeDotView is made visible, chosen by showType in
     * showMsgCount.
     */
    private var badgeView: MsgCountDotView? = null
    private var badgeDotView: MsgCountDotView? = null
    private var titleView: TextView? = null
    private var scrollView: NestedScrollView? = null
    /**
     * Page-in and page-out are forwarded to it on fragment show and hide.
     */
    private var noticeView: AnnouncementView? = null


    //////////////////////////////////////////////////////
    // view init
    /// 初始化标题栏
    private fun initTitleBar(view: View) {
        titleLayout = view.findViewById(R.id.title_rlt)
        settingView = view.findViewById(R.id.iv_setting)
        topBarBadgeLayout = view.findViewById(R.id.fl_top_bar_badge)
        badgeView = view.findViewById(R.id.view_badge)
        badgeDotView = view.findViewById(R.id.view_badge_dot)
        titleView = view.findViewById(R.id.title_tv)
        scrollView = view.findViewById(R.id.scroll_view)
        fakeStatusView = view.findViewById(R.id.fake_status)
        // Listeners read the presenter field when clicked, and initView assigns it after these
        // init methods, so clicks before that are ignored.
        settingView?.setOnClickListener { presenter?.onSettingClick() }
        topBarBadgeLayout?.setOnClickListener { presenter?.onTopBarBadgeClick() }
        // title scroll animation
        UserTitleHelper(titleView, titleLayout, scrollView, null)
                .setTitleScrollListener(this)
                .init()
        // Must run after fakeStatusView is assigned above, because it resizes that view.
        initStatusBar()
    }
    private fun initHeaderView(view: View) {
        avatarView = view.findViewById(R.id.iv_avatar)
        gameView = view.findViewById<ImageView>(R.id.game_view)
        nameView = view.findViewById(R.id.tv_name)
        headerFunctionGrid = view.findViewById(R.id.ll_user_function)
        orderEntrance = view.findViewById(R.id.ll_entrance_order)
        entrance1 = view.findViewById(R.id.ll_main_entrance1)
        entrance2 = view.findViewById(R.id.ll_main_entrance2)
        noticeView = view.findViewById(R.id.rl_notice)
        // context!! throws if the fragment is not attached at this point.
        noticeView?.init(context!!, 401, true)
        vipRemindView = view.findViewById(R.id.rl_vip_remind)
        gameView?.setOnClickListener { presenter?.onGameViewClick() }
        avatarView?.setOnClickListener { presenter?.onAvatarClick() }
        nameView?.setOnClickListener { presenter?.onNameClick() }
        orderEntrance?.setOnClickListener { presenter?.onOrderEntranceClick() }

        // Click handling goes through ViewUtils.singleClick, and the entrance is dismissed inside
        // the same block after the presenter call.
        entrance1?.setOnClickListener {
            ViewUtils.singleClick {
                presenter?.onMainEntrance1Click()
                entrance1?.dismiss()
            }
        }
        entrance2?.setOnClickListener {
            ViewUtils.singleClick {
                presenter?.onMainEntrance2Click()
                entrance2?.dismiss()
            }
        }
    }
    /// 初始化宫格列表
    private fun initPageGridView(view: View) {
        recommendList = view.findViewById(R.id.recommend_list)
        recommendContainer = view.findViewById(R.id.ll_recommend)
        moreContainer = view.findViewById(R.id.ll_more)
        moreList = view.findViewById(R.id.more_list)
        // Only moreList and recentGameList get a multi type; recommendList keeps whatever default
        // MultiLineGridView has.
        moreList?.setMultiType("more")
        recentGameList = view.findViewById(R.id.recent_game_list)
        recentGameList?.setMultiType("mygame")
        recentGameContainer = view.findViewById(R.id.ll_recent_game)
        recentMoreView = view.findViewById(R.id.recent_more_game)
        // The clicked item's info is passed straight on to the matching presenter method.
        recommendList?.setOnItemClickListener { info -> ViewUtils.singleClick { presenter?.onRecommendItemClick(info) } }
        moreList?.setOnItemClickListener { info -> ViewUtils.singleClick{ presenter?.onMoreItemClick(info) } }
        recentGameList?.setOnItemClickListener { info -> ViewUtils.singleClick{ presenter?.onRecentGameItemClick(info) } }
        recentMoreView?.setOnClickListener { ViewUtils.singleClick{ presenter?.onRecentMoreGameClick() } }
    }
    private fun initExposure() {
        try {
            // This uses the fragment's own view. If it is null or the cast fails, the exception is
            // swallowed and exposure tracking stays unbound.
            val scrollView = view?.findViewById<View>(R.id.scroll_view)
            ExposeUtil.bindScrollView(scrollView as NestedScrollView)
        } catch (ignore: Exception) {}
    }

    /** 初始化状态栏。 */
    private fun initStatusBar() {
        applyStatusBarHeight()
    }

    /** 应用状态栏高度。 */
    private fun applyStatusBarHeight() {
        // Below KitKat the placeholder height is 0.
        val statusBarHeight = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
            getStatusBarHeight()
        else
            0
        val params = fakeStatusView?.layoutParams
        // The height changes only when the view already has layout params; reassigning them
        // triggers a new layout.
        if (params != null)
            params.height = statusBarHeight
        fakeStatusView?.layoutParams = params
    }

    /** 初始化行程 和 能量。 */
    private fun initTravelEnergy() {
        // Looked up once. If mRootView is still null, both fields stay null, the visible call is
        // skipped, and the next call tries again.
        if (travelDataRootView == null && mRootView != null) {
            travelDataRootView = mRootView!!.findViewById(R.id.travelEnergyRootView)
            mayiEnergyView = mRootView!!.findViewById(R.id.mayiEnergyView)
        }
        travelDataRootView?.let {ViewUtils.visible(it)}
    }

    //////////////////////////////////////////////////////
    // title bar listener
    override fun onTitleHide() {
        // The transparent background lets the header content show through while the title is
        // hidden.
        titleLayout?.setBackgroundColor(ContextCompat.getColor(requireContext(), R.color.transparent))
        fakeStatusView?.let {ViewUtils.invisible(it)}
        titleView?.let {ViewUtils.gone(it)}
    }
    override fun onTitleShow() {
        // The presenter is notified before the views change.
        presenter?.onTitleShow()
        titleView?.let {ViewUtils.visible(it)}
        titleLayout?.setBackgroundColor(ContextCompat.getColor(requireContext(), R.color.color_0096FF))
        fakeStatusView?.let {ViewUtils.visible(it)}
    }
    //////////////////////////////////////////////////////
    override fun getContentViewId(): Int {
        return R.layout.user_fragment_me
    }
    override fun initView(view: View, savedInstanceState: Bundle?) {
        initHeaderView(view)
        initPageGridView(view)
        initTitleBar(view)

        // Created after all views are bound, so presenter callbacks made during construction find
        // the views in place.
        presenter = MePresenterImpl(requireContext(), this)
        setPresenter(presenter)
        initExposure()
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Paired with pageLoadFinishTime in onPageLoadFinished.
        HuskyAPM.pageLoadStartTime(this)
    }
    override fun onFragmentHide() {
        super.onFragmentHide()
        noticeView?.onPageOut()
        vipRemindView?.pageOutVipRemindTrack(vipInfo)
        // On leaving, this restores a white status bar with fitsSystemWindows; onFragmentShow
        // switches back to transparent without it.
        ImmersionBar.with(requireActivity())
                .statusBarColor(R.color.color_white_bg)
                .fitsSystemWindows(true)
                .statusBarDarkFont(true).keyboardEnable(false).init()
        // Paired with addPlatformPageView in onFragmentShow.
        UbtUtil.addPlatformPageViewOut("app_myAccount")
    }
    override fun onFragmentShow() {
        super.onFragmentShow()
        ImmersionBar.with(requireActivity()).fitsSystemWindows(false).transparentStatusBar()
                .statusBarDarkFont(true).keyboardEnable(false).init()
        noticeView?.onPageIn()
        UbtUtil.addPlatformPageView("app_myAccount")
    }
    //////////////////////////////////////////////////////
    fun getStatusBarHeight(): Int {
        // Reads the platform's status_bar_height dimension; a missing resource gives 0.
        val resourceId = resources.getIdentifier("status_bar_height", "dimen", "android")
        return if (resourceId > 0) resources.getDimensionPixelSize(resourceId) else 0
    }
    override fun showTravelData(info: TravelDataEntranceInfo?) {
        initTravelEnergy()
        // Looked up again each time, so the card is found even if the layout changed.
        travelDataCard = mRootView?.findViewById(R.id.travelDataCardV2)
        travelDataCard?.setup(info)
        travelDataCard?.let { ViewUtils.visible(it) }
        // The exposure event is sent on every call, not only the first.
        trackPlatformExposeEvent("app_myAccount", "platform_my_traveling_data", "platform_my_traveling_data")
    }
    override fun showEntrances(list: List<GridInfo>?) {
        // Null or empty hides both entrances. With one item, entrance1 shows list[0] and entrance2
        // is hidden. With three or more, only list[0] and list[1] are used.
        if (list == null || list.isEmpty()) {
            entrance1?.let {ViewUtils.gone(it)}
            entrance2?.let {ViewUtils.gone(it)}
            return
        } else if (list.size >= 2) {
            entrance1?.let {ViewUtils.visible(it)}
            entrance2?.let {ViewUtils.visible(it)}
            entrance1?.bindData(list[0])
            entrance2?.bindData(list[1])
        } else {
            entrance1?.let {ViewUtils.visible(it)}
            entrance2?.let {ViewUtils.gone(it)}
            entrance1?.bindData(list[0])
        }
    }
    override fun showVipRemind(info: MeVipInfo?) {
        // showVip == false is handled like a null info, which hides the reminder.
        var tVipInfo: MeVipInfo? = if (info == null || !info.showVip) null else info
        if (tVipInfo != null) {
            vipRemindView?.let {ViewUtils.visible(it)}
            vipRemindView?.bindData(tVipInfo)
        } else {
            vipRemindView?.let {ViewUtils.gone(it)}
        }
    }
    override fun showMayiEnergy(info: MeMayiEnegyInfo?) {
        initTravelEnergy()
        mayiEnergyView?.show(info)
    }
    override fun setVipInfo(info: MeVipInfo?) {
        // Kept so that onFragmentHide reports page-out for the same info that was reported here as
        // page-in.
        vipInfo = info
        vipRemindView?.pageInVipRemindTrack(info)
    }
    override fun showHeaderFunctions(list: List<HeaderFunctionInfo>) {
        headerFunctionGrid?.setData(list)
        // The click listener is set again on every call, along with the data.
        headerFunctionGrid?.setOnSingleLineItemClickListener {
            i -> ViewUtils.singleClick{presenter?.onHeaderFunctionClick(i)}
        }
    }
    override fun showNotice(notice: String?) {
        // The notice text only decides visibility here; this method does not put the text on the
        // view.
        if (notice != null && notice.isNotEmpty()) {
            noticeView?.let {ViewUtils.visible(it)}
        } else {
            noticeView?.let {ViewUtils.gone(it)}
        }
    }
    override fun showUserInfo(info: MineInfo?) {
        // A null info leaves the name view unchanged.
        if (info != null) {
            // Logged-out users see a login prompt with no edit icon, even when info is present.
            if (!isLogin) {
                nameView?.text = "点击登录/注册"
                nameView?.setCompoundDrawables(null, null, null, null)
                nameView?.compoundDrawablePadding = 0
            } else {
                nameView?.text = info.nickName
                // edit icon
                var drawable = ContextCompat.getDrawable(context!!, R.drawable.user_icon_edit)
                // setCompoundDrawables draws using the drawable's bounds, so they are set here to
                // a 16dp square.
                drawable?.setBounds(0, 0, DensityUtil.dip2px(context!!, 16f), DensityUtil.dip2px(context!!, 16f))
                nameView?.setCompoundDrawables(null, null, drawable, null)
                nameView?.compoundDrawablePadding = DensityUtil.dip2px(context, 10f)
            }
        }
    }
    override fun setTitleText(title: String?) {
        // The title argument is ignored; the text is always the fixed string.
        titleView?.text = "我的"
    }
    override fun setAvatarResource(resId: Int) {
        avatarView?.setImageResource(resId)
    }
    override fun setAvatarDrawable(img: Drawable) {
        avatarView?.setImageDrawable(img)
    }
    override fun loadHeaderImage(imageUrl: String) {
        // The image loads only when gameView exists.
        gameView?.let {ImageLoader2.displayImage(imageUrl, gameView!!)}
    }
    override fun setGameViewVisible(visible: Boolean) {
        gameView?.let {ViewUtils.setVisible(it, visible)}
    }
    override fun setRecommendVisible(visible: Boolean) {
        recommendContainer?.let {ViewUtils.setVisible(it, visible)}
    }
    override fun showRecommendList(list: List<GridInfo>) {
        recommendList?.setData(list)
    }
    override fun setMoreVisible(visible: Boolean) {
        moreContainer?.let {ViewUtils.setVisible(it, visible)}
    }
    override fun showMoreList(list: List<GridInfo>) {
        moreList?.setData(list)
    }
    override fun setRecentGameVisible(visible: Boolean) {
        recentGameContainer?.let {ViewUtils.setVisible(it, visible)}
    }
    override fun showRecentGameList(list: List<GridInfo>) {
        recentGameList?.setData(list)
    }
    override fun setRecentMoreVisible(visible: Boolean) {
        recentMoreView?.let {ViewUtils.setVisible(it, visible)}
    }
    override fun showMsgCount(msgCount: Int, showType: Int) {
        // showType 0 shows the numbered badgeView and hides the dot. Any other value, for example
        // 1, shows badgeDotView and hides badgeView. Both receive the same showType and count.
        if (showType == 0) {
            badgeView?.let {ViewUtils.visible(it)}
            badgeDotView?.let {ViewUtils.gone(it)}
            badgeView?.setShowStyle(showType)
            badgeView?.setMsgCount(msgCount)
        } else {
            badgeDotView?.let {ViewUtils.visible(it)}
            badgeView?.let {ViewUtils.gone(it)}
            badgeDotView?.setShowStyle(showType)
            badgeDotView?.setMsgCount(msgCount)
        }
    }

    /**
     * No empty state or retry handling on this page.
     */
    override fun showEmptyState() {}
    override fun onRetry() {}
    override fun onPageLoadFinished() {
        // Ends the load timing started in onCreate.
        HuskyAPM.pageLoadFinishTime(this)
    }
}
