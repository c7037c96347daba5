/*
 * Drives the phone-number login screen. It wires its views to click, focus, text and key
 * listeners, styles them from the module's init config, and passes user actions to a lazily
 * created presenter. The presenter answers through the NormalLoginContract.View methods such as
 * setPhoneNumber, showCaptcha, onCaptchaResult, dismissCaptcha, setProtocolCheckIcon and
 * showLoginProblems. Setup order matters: onAttach gives the presenter its login callback,
 * initView registers it with the base fragment, and onViewCreated builds the views, where
 * applyInitConfig must run before applyAgreementText because the latter reads initConfig. Keyboard
 * events from InputMethodLayout scroll the form, and onFragmentShow/onFragmentHide send exposure
 * and page-view tracking.
 */
package com.cytavel.userbundle.business.login.normallogin

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.ListView
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import com.bumptech.glideMock.Glide
import com.cytavel.ads.utils.DpUtils
import com.cytavel.atlas.utils.ClickThrottle
import com.cytavel.bundlelibrary.business.dialog.EasyBikePopWindow
import com.cytavel.bundlelibrary.business.fragments.BaseFragment
import com.cytavel.bundlelibrary.util.spannablestring.CommonClickSpan
import com.cytavel.bundlelibrary.util.spannablestring.LinkMovementHelper
import com.cytavel.bundlelibrary.util.spannablestring.SpannableBuilder
import com.cytavel.hiubt.HiUbtManager
import com.cytavel.hiubt.event.ClickButtonEvent
import com.cytavel.rentcar.R
import com.cytavel.swipecaptcha.view.SwipeCaptchaView
import com.cytavel.user.service.actions.model.UserModuleInitConfig
import com.cytavel.userbundle.business.account.switchaccount.store.AccountSwitchCache
import com.cytavel.userbundle.business.login.accountexception.loginProblems.adapter.ProblemAdapter
import com.cytavel.userbundle.business.login.accountexception.loginProblems.model.ProblemInfo
import com.cytavel.userbundle.business.login.normallogin.presenter.NormalLoginContract
import com.cytavel.userbundle.business.login.normallogin.presenter.NormalLoginPresenter
import com.cytavel.userbundle.business.login.swipecaptcha.view.SwipeCaptchaDialogFragment
import com.cytavel.userbundle.business.login.utils.ClickDebouncer
import com.cytavel.userbundle.business.login.utils.LoginEnvironmentUtils
import com.cytavel.userbundle.business.login.utils.UserLoginGreyUtils
import com.cytavel.userbundle.business.login.view.InputMethodLayout
import com.cytavel.userbundle.login.UbtTracker
import com.cytavel.userbundle.login.UserModuleConfigHolder
import com.cytavel.userbundle.login.WeChatLoginExperiment
import com.cytavel.userbundle.login.isVisible
import com.cytavel.userbundle.ubt.UserLoginUbt
import com.cytavel.userbundle.widget.SplitNumberEditText

class NormalLoginFragment : BaseFragment(), TextWatcher, View.OnClickListener, View.OnFocusChangeListener, NormalLoginContract.View, InputMethodLayout.KeyboardsChangeListener, SplitNumberEditText.OnSplitEditKeyListener {

    /**
     * Created on first access, which needs an attached context because requireContext throws
     * otherwise; the first access is in onAttach, after super.onAttach has run.
     */
    private val presenter: NormalLoginContract by lazy { NormalLoginPresenter(requireContext(), this) }
    /**
     * One dialog instance is reused for every captcha round, so showCaptcha and dismissCaptcha
     * check isAdded instead of creating new dialogs.
     */
    private val swipeFragment by lazy { SwipeCaptchaDialogFragment() }
    /**
     * Keeps the observer added to the captcha dialog's lifecycle so the next showCaptcha can
     * remove it first; otherwise each round would stack another observer that rebinds older
     * bitmaps.
     */
    private var captchaObserver: LifecycleEventObserver? = null
    /**
     * Filled by applyInitConfig; while null, every config-driven branch keeps the layout defaults.
     */
    private var initConfig: UserModuleInitConfig? = null
    /**
     * Built from the hosting activity on first use; initViews registers this fragment as its
     * keyboard listener and onDestroyView tears it down.
     */
    private val inputMethodLayout by lazy {
        InputMethodLayout(activity)
    }
    /**
     * True only when prefillPhoneNumber put a cached number in the field; the tracking calls
     * report the field text only in that case and send an empty string otherwise.
     */
    private var isDataPrefilled = false
    /**
     * First of two click gates in onClick; ClickDebouncer.isFastClick is the second, and a click
     * is handled only when both let it through.
     */
    private val clickThrottle = ClickThrottle()

    //强制刷新滚动参数
    private var scrollFinalHeight: Int = 0

    override fun getContentViewId(): Int {
        return com.cytavel.hellobikeatlas.R.layout.user_view_normal_login_type
    }

    /**
     * Hands the presenter to BaseFragment; reading the lazy property here creates it if onAttach
     * has not done so already.
     */
    override fun initView(rootView: View, savedInstanceState: Bundle?) {
        setPresenter(presenter)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        presenter.setLoginCallback(context)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews()
    }

    /**
     * Order matters: the listeners are attached first, then the default button text, then
     * applyInitConfig, which may replace that text. The number prefill comes after the TextWatcher
     * is registered, so a prefilled number runs through onTextChanged and enables the button.
     */
    private fun initViews() {
        view?.findViewById<ImageView>(R.id.login_normal_iv)!!.visibility = View.GONE
        view?.findViewById<ImageView>(R.id.login_ali_iv)!!.visibility = View.VISIBLE
        view?.findViewById<ImageView>(R.id.loginBackIv)?.setOnClickListener(this)
        view?.findViewById<TextView>(R.id.loginTv)!!.setOnClickListener(this)
        view?.findViewById<ImageView>(R.id.loginCloseIv)?.setOnClickListener(this)
        view?.findViewById<SplitNumberEditText>(R.id.mobilePhoneEdt)!!.addTextChangedListener(this)
        view?.findViewById<SplitNumberEditText>(R.id.mobilePhoneEdt)!!.setOnSplitEditKeyListener(this)
        view?.findViewById<SplitNumberEditText>(R.id.mobilePhoneEdt)!!.onFocusChangeListener = this
        view?.findViewById<SplitNumberEditText>(R.id.mobilePhoneEdt)?.textSize = 16F
        view?.findViewById<ImageView>(R.id.phoneEdtClearIv)!!.setOnClickListener(this)
        view?.findViewById<ImageView>(R.id.login_ali_iv)!!.setOnClickListener(this)
        view?.findViewById<ImageView>(R.id.login_we_chat_iv)!!.setOnClickListener(this)
        view?.findViewById<RelativeLayout>(R.id.protocolRl)!!.setOnClickListener(this)
        view?.findViewById<TextView>(R.id.tv_login_problems)!!.setOnClickListener(this)
        // Set before applyInitConfig so that a configured captchaLoginButtonTitle overrides this
        // default.
        view?.findViewById<TextView>(R.id.loginTv)!!.text = resources.getText(R.string.user_login_button_verification_code_hint)
        applyInitConfig()
        applyAgreementText()
        inputMethodLayout.setKeyboardStateListener(this)
        prefillPhoneNumber()
        view?.findViewById<ImageView>(R.id.login_external_iv)?.let {
            Glide.with(context).load("https://cdn.example/login_icon_external_v2@3x.png").into(it)
        }
        // Turning the external icon on also shows moreTypeLl, even if applyInitConfig hid it;
        // turning it off hides only the icon and leaves moreTypeLl as it was.
        if (initConfig?.useExternalLogin == true) {
            view?.findViewById<ImageView>(R.id.login_external_iv)?.visibility = View.VISIBLE
            view?.findViewById<View>(R.id.moreTypeLl)?.visibility = View.VISIBLE
        } else {
            view?.findViewById<ImageView>(R.id.login_external_iv)?.visibility = View.GONE
        }
        view?.findViewById<ImageView>(R.id.login_external_iv)?.setOnClickListener(this)
    }

    /**
     * 默认填入手机号
     */
    private fun prefillPhoneNumber() {
        // Returns early without a context, when the grey flag says NOT_RECOMMEND, or when there is
        // no cached user, mobile or loginType.
        val ctx = context ?: return
        if (UserLoginGreyUtils.getLoginRecommend(ctx) == UserLoginGreyUtils.LoginRecommend.NOT_RECOMMEND) return

        val user = AccountSwitchCache.getCurrentUserDetail(ctx) ?: return
        val phoneNumber = user.loginInfo?.mobile ?: return
        val logType = user.loginInfo?.loginType ?: return
        // Only a non-empty mobile with loginType 1 is filled in; any other loginType leaves the
        // field empty and isDataPrefilled false.
        if (!TextUtils.isEmpty(phoneNumber) && logType == 1) {
            this.view?.findViewById<SplitNumberEditText>(R.id.mobilePhoneEdt)?.text = Editable.Factory.getInstance().newEditable(phoneNumber)
            isDataPrefilled = true
        }
    }

    private fun applyInitConfig() {
        initConfig = UserModuleConfigHolder.config
        // The experiment helper decides from the context and the three ids passed exactly as they
        // stand.
        val showWeChat = WeChatLoginExperiment.isWeChatLoginEnabled(context,
            "202310161437187512",
            "202310161437187609",
            "202310161437187623")
        view?.findViewById<ImageView>(R.id.login_we_chat_iv)?.visibility = if (showWeChat) View.VISIBLE else View.GONE
        // Only an explicit false hides the other login methods; a null config or a null flag
        // leaves moreTypeLl visible.
        if (initConfig?.useAliPayLogin == false) { //不显示其他登录方式
            view?.findViewById<View>(R.id.moreTypeLl)?.visibility = View.GONE
        }
        //隐私协议选中框背景图
        initConfig?.let { config ->
            config.protocolUncheckedCircleImage?.let {
                view?.findViewById<ImageView>(R.id.protocolCheckIv)?.setImageDrawable(it)
            }
        }
        //登录界面关闭图标
        initConfig?.let { config ->
            config.topCloseImage?.let {
                view?.findViewById<ImageView>(R.id.loginCloseIv)?.setImageDrawable(it)
            }
        }
        //登录验证码按钮背景色
        initConfig?.let { config ->
            config.loginButtonBgColor?.let {
                view?.findViewById<TextView>(R.id.loginTv)?.background = it
            }
        }
        //输入框光标颜色
        initConfig?.let { config ->
            config.inputCursorColor?.let {
                // setTextCursorDrawable exists only from API 29, so older devices keep the default
                // cursor even when a color is configured.
                if (Build.VERSION.SDK_INT >= 29) {
                    view?.findViewById<SplitNumberEditText>(R.id.mobilePhoneEdt)?.setTextCursorDrawable(it)
                }
            }
        }
        //验证码按钮文字
        initConfig?.let { config ->
            config.captchaLoginButtonTitle?.let {
                view?.findViewById<TextView>(R.id.loginTv)?.text = it
            }
        }
        //登录遇到问题view显示隐藏
        initConfig?.let { config ->
            config.useLoginProblemView?.let {
                // Applied only when the config sets the flag; when it is null the layout's default
                // visibility stays.
                view?.findViewById<TextView>(R.id.tv_login_problems)?.visibility = if (it) View.VISIBLE else View.GONE
            }
        }
    }

    private fun applyAgreementText() {
        // Starts as a color resource id and is replaced by the config's protocolLinkColor whenever
        // a config exists and that value is not 0, so 0 means "not configured".
        var legalColor = R.color.tab_color_text_select
        if(initConfig != null && initConfig?.protocolLinkColor != 0){
            legalColor = initConfig?.protocolLinkColor!!
        }

        // A null or empty loginLegalHint falls back to the bundled string resource.
        val protocolText = if(TextUtils.isEmpty(initConfig?.loginLegalHint)) resources.getText(R.string.login_legal_items_hint) else initConfig?.loginLegalHint
        // The lead-in text is colored with the grey resource, and the appended protocol text gets
        // ProtocolClickSpan, which opens the configured link.
        val text = SpannableBuilder.create(resources.getText(R.string.user_agree_and_read))
                .setFgColor(ContextCompat.getColor(view?.findViewById<TextView>(R.id.agreementTv)?.context!!, R.color.user_color_879099))
                .append(protocolText!!)
                .setClickSpan(ProtocolClickSpan(context, legalColor))
                .build()
        val legalItems = view?.findViewById<TextView>(R.id.agreementTv)
        legalItems?.apply {
            // Without a link movement method the click span never receives taps; the transparent
            // highlight stops a colored box from flashing on tap.
            movementMethod = LinkMovementHelper.create()
            setText(text)
            setHighlightColor(ContextCompat.getColor(context, android.R.color.transparent))
        }
    }


    /**
     * Inner so it can reach presenter and initConfig; the link is read at tap time, so it always
     * uses the config that applyInitConfig last stored.
     */
    private inner class ProtocolClickSpan(context: Context?, color: Int) : CommonClickSpan(context, color) {
        override fun onClick(widget: View) {
            presenter.openWebLink(initConfig?.loginProtocolLink)
        }
    }

    override fun finish() {
        // mActivity comes from BaseFragment and is checked because the presenter may call finish
        // after the fragment has detached.
        if(mActivity != null) {
            mActivity.finish()
        }
    }

    override fun afterTextChanged(s: Editable?) {
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        // Resets the size to 16 before every edit; onTextChanged then raises it to 20 as long as
        // any text remains.
        view?.findViewById<SplitNumberEditText>(R.id.mobilePhoneEdt)?.textSize = 16F
    }

    override fun onKeyBoardStateChange(state: Int, keyboardHeight: Int, displayHeight: Int) {
        // Does nothing unless the scroll view, agreement text and moreTypeLl all exist in the
        // current view.
        if(view?.findViewById<View>(com.bun.miitmdid.R.id.scrollView) == null || view?.findViewById<View>(R.id.agreementTv) ==null || view?.findViewById<View>(R.id.moreTypeLl) ==null) return
        val location = IntArray(2)
        // The window position is read before moreTypeLl is hidden below, so the overlap is
        // measured on the layout as it was before the change.
        view?.findViewById<TextView>(R.id.agreementTv)?.getLocationInWindow(location)
        when (state) {
            SHOW_STATE -> {
                view?.findViewById<View>(R.id.moreTypeLl)?.visibility = View.GONE
                // Overlap = agreement top + its height + 16dp margin − visible display height.
                // Example: top 1500, height 60, 16dp = 48px at density 3, displayHeight 1400 gives
                // 1500+60+48−1400 = 208px to scroll.
                scrollFinalHeight = location[1] + (view?.findViewById<TextView>(R.id.agreementTv)?.height
                        ?: 0) + DpUtils.dp2px(16F) - displayHeight
                // A negative overlap means the agreement is already above the keyboard, so it is
                // clamped to 0 and no scroll happens.
                if (scrollFinalHeight <= 0) {
                    scrollFinalHeight = 0
                }
                if (scrollFinalHeight > 0) {
                    //显示键盘时，键盘遮挡协议区域处理
                    view?.findViewById<ScrollView>(com.bun.miitmdid.R.id.scrollView)?.scrollBy(0, scrollFinalHeight)
                }

            }
            HIDE_STATE -> {
                // Scrolls back to the top no matter how far the show branch scrolled, then shows
                // moreTypeLl again unless the config disables other login methods.
                view?.findViewById<ScrollView>(com.bun.miitmdid.R.id.scrollView)?.scrollTo(0, 0)
                if (initConfig?.useAliPayLogin == false) { //不显示其他登录方式
                    return
                }
                view?.findViewById<View>(R.id.moreTypeLl)?.visibility = View.VISIBLE

            }
            else -> {
                // Any other reported state behaves like HIDE_STATE without resetting the scroll
                // position.
                if (initConfig?.useAliPayLogin == false) { //不显示其他登录方式
                    return
                }
                view?.findViewById<View>(R.id.moreTypeLl)?.visibility = View.VISIBLE
            }

        }
    }

    override fun onClick(v: View?) {
        // The first gate that rejects a tap ends it. The tapped view is then matched against fresh
        // findViewById lookups, and each branch returns once handled.
        if (!clickThrottle.isNotDoubleTap()) return

        if (ClickDebouncer.isFastClick()) {
            return
        }

        if (v == view?.findViewById<View>(R.id.loginBackIv)) {
            presenter.switchToNormalLogin()
            return
        }
        if (v == view?.findViewById<View>(R.id.loginCloseIv)) {
            presenter.onLoginBack()
            return
        }
        if (v == view?.findViewById<View>(R.id.loginTv)) {
            // Uses the field's splitText trimmed, or an empty string when the view is gone; the
            // same value is tracked here and then submitted to the presenter.
            val filter = view?.findViewById<SplitNumberEditText>(R.id.mobilePhoneEdt)?.splitText?.trim()?.toString() ?: ""
            UserLoginUbt.onLoginClickEvent(context, "usr", "user_loginchange", "usr_get_phone_code", filter)
            presenter.onPhoneSubmit(view?.findViewById<SplitNumberEditText>(R.id.mobilePhoneEdt)?.splitText?.trim()?.toString() ?: "")
            HiUbtManager.getInstance().trackEvent(ClickButtonEvent("usr", "user_login", "usr_click_sms"))
            UbtTracker.trackClickWithCategory("usr", "user_login", "user_click_sms", null)
            return
        }
        if (v == view?.findViewById<View>(R.id.phoneEdtClearIv)) {
            presenter.resetInputState()
            // The current field text is reported only if the number was prefilled; a number the
            // user typed is tracked as an empty string.
            val phoneNumber = if (isDataPrefilled && !TextUtils.isEmpty(view?.findViewById<SplitNumberEditText>(R.id.mobilePhoneEdt)?.text)) view?.findViewById<SplitNumberEditText>(R.id.mobilePhoneEdt)?.text.toString() else ""
            UserLoginUbt.onLoginClickEvent(context, "usr", "user_login", "usr_clear_phone_number", phoneNum = phoneNumber)
            return
        }
        if (v == view?.findViewById<View>(R.id.login_ali_iv)) {
            // This icon asks the presenter for code tips rather than starting a login itself.
            presenter.onCodeTipsRequested()
            UserLoginUbt.onLoginClickEvent(context, "usr", "user_login", "usr_click_alipay")
            return
        }
        if (v == view?.findViewById<View>(R.id.login_we_chat_iv)) {
            presenter.onWechatLogin()
            return
        }
        if (v == view?.findViewById<View>(R.id.protocolRl)) {
            presenter.toggleProtocolCheck()
            UbtTracker.trackClickWithCategory("usr", "user_login", "user_protocol", null)
            return
        }
        if (v == view?.findViewById<View>(R.id.tv_login_problems)) {
            presenter.loadEncounterProblems()
            return
        }

        if (v == view?.findViewById<View>(R.id.login_external_iv)) {
            presenter.showLoginTipsDialog()
            return
        }
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        // The button is enabled only when splitText has exactly 11 characters: at 10 it stays
        // disabled, and an 11th character enables it. INVISIBLE, rather than GONE, keeps the clear
        // icon's space in the layout.
        val text = view?.findViewById<SplitNumberEditText>(R.id.mobilePhoneEdt)?.splitText ?: ""
        view?.findViewById<TextView>(R.id.loginTv)?.isEnabled = text.length == 11
        view?.findViewById<ImageView>(R.id.phoneEdtClearIv)?.visibility = if (text.isNotEmpty()) View.VISIBLE else View.INVISIBLE
        view?.findViewById<SplitNumberEditText>(R.id.mobilePhoneEdt)?.textSize = if (text.isNotEmpty()) 20F else 16F
        // count is the number of characters just inserted by this edit, not the field's total
        // length.
        presenter.onInputCountChanged(count)
        // The clear-button exposure fires on every text change while the button is enabled and the
        // clear icon is visible, so it can repeat for the same 11-character entry.
        if (view?.findViewById<TextView>(R.id.loginTv)?.isEnabled == true && view?.findViewById<View>(R.id.phoneEdtClearIv)!!.isVisible()) {
            UserLoginUbt.userModuleExpose(context, pageId = "user_login", moduleId = "usr_clear_phone_number", contentId = "usr_clear_phone_number")
        }
    }

    override fun onFocusChange(v: View?, hasFocus: Boolean) {
        presenter.onInputFocusChanged(hasFocus)
    }

    override fun setPhoneNumber(text: String) {
        view?.findViewById<SplitNumberEditText>(R.id.mobilePhoneEdt)!!.setText(text)
        // An empty string brings back the phone hint so the cleared field still shows a prompt.
        if (text == "") {
            view?.findViewById<SplitNumberEditText>(R.id.mobilePhoneEdt)!!.hint = resources.getString(R.string.login_phone_hint)
        }
    }

    override fun showLoginProblems(loginProblems: MutableList<ProblemInfo>) {
        // Inflated with no parent because the popup window owns it; if the context is null the
        // adapter is null and the list shows nothing.
        val view = LayoutInflater.from(context).inflate(com.cytavel.hellobikeatlas.R.layout.login_problem_list_pop, null)
        val adapter = context?.let { ProblemAdapter(it, loginProblems) }
        view.findViewById<ListView>(R.id.problem_lv).adapter = adapter
        // Full width with height wrapped to its content, focusable and dismissed on outside touch;
        // every dismissal path runs restoreWindowAlpha, so the dim set below is always undone.
        val popupWindow = EasyBikePopWindow.PopupWindowBuilder(context).setSize(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT).setContentView(view).setFocusable(true).setOutsideTouchable(true)
                .setOnDismissListener { restoreWindowAlpha() }
                .build()

        view.findViewById<ImageView>(R.id.cancel_image).setOnClickListener { v ->
            dismissPopWindow(popupWindow, v)
        }
        // Anchored to the activity's decor view at the bottom edge, then the window is dimmed to
        // 60% alpha while the list is open.
        popupWindow.showAtLocation(mActivity.window.decorView, Gravity.BOTTOM, 0, 0)
        setWindowAlpha(0.6f)
    }

    private fun setWindowAlpha(alpha: Float) {
        // The attributes are copied, changed and assigned back, because the window applies new
        // attributes only on assignment.
        val attributes: WindowManager.LayoutParams = mActivity.window.attributes
        attributes.alpha = alpha //0.0-1.0
        mActivity.window.attributes = attributes
        // The dim flag is added on every call, including the restore to 1.0, and is never cleared
        // here.
        mActivity.window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
    }

    private fun restoreWindowAlpha() {
        setWindowAlpha(1.0f)
    }

    private fun dismissPopWindow(popupWindow: EasyBikePopWindow, v: View) {
        popupWindow.dismiss()
    }

    override fun showCaptcha(bgBitmap: Bitmap, swipeBitmap: Bitmap, targetY: Int) {
        // Views are bound in ON_START because the dialog's views exist only once it has started.
        // An observer added to an already started lifecycle still receives ON_CREATE and ON_START,
        // so a repeat call rebinds the open dialog at once.
        activity?.run {
            captchaObserver?.let { swipeFragment.lifecycle.removeObserver(it) }
            captchaObserver = LifecycleEventObserver { source, event ->
                when (event) {
                    Lifecycle.Event.ON_START -> {
                        swipeFragment.dialog?.apply {
                            findViewById<SwipeCaptchaView>(R.id.swipeCaptchaView)?.apply {
                                setBitmap(swipeBitmap, bgBitmap)
                                createCaptcha(targetY)
                                // A finished swipe sends its offset to the presenter, which checks
                                // it against the target it gave; the time value is ignored.
                                setOnCaptchaCallback { offset, time ->
                                    run {
                                        presenter.sendSmsCodeWithSwipe(offset)
                                    }
                                }
                                setOnRefreshClickListener { presenter.onSendSmsCode() }
                            }
                        }
                    }
                    else -> {

                    }
                }
            }.also { swipeFragment.lifecycle.addObserver(it) }
            // Reuses the open dialog when it is already added, so a new round only rebinds the
            // bitmaps through the observer.
            if (!swipeFragment.isAdded) {
                swipeFragment.show(supportFragmentManager)
            }
        }
    }

    override fun onCaptchaResult(needRefresh: Boolean, errorMsg: String) {
        // Does nothing while the dialog or its captcha view is absent. A blank message shows no
        // error, and needRefresh asks the presenter for a fresh captcha through onSendSmsCode.
        swipeFragment.dialog?.apply {
            findViewById<SwipeCaptchaView>(R.id.swipeCaptchaView)?.apply {
                if (!errorMsg.isBlank()) {
                    showErrorView(errorMsg)
                }
                if (needRefresh) {
                    presenter.onSendSmsCode()
                }
            }
        }
    }

    override fun dismissCaptcha() {
        if (swipeFragment.isAdded) {
            swipeFragment.dismiss()
        }
    }

    override fun setProtocolCheckIcon(drawable: Drawable) {
        view?.findViewById<ImageView>(R.id.protocolCheckIv)?.setImageDrawable(drawable)
    }

    override fun onDestroyView() {
        super.onDestroyView();
        // Puts the presenter into its idle state before the keyboard listener is torn down along
        // with the view.
        presenter.onIdle()
        inputMethodLayout.onDestroy()
    }

    override fun onFragmentShow() {
        super.onFragmentShow()
        // Exposure events are sent only for entry points currently visible, so hidden WeChat or
        // more-method rows are not reported.
        view?.findViewById<View>(R.id.login_we_chat_iv)!!.let {
            if (it.isVisible()) {
                UserLoginUbt.userModuleExpose(context, pageId = "component_default_page", moduleId = USR_WECHAT_LOGIN,
                        contentId = USR_WECHAT_LOGIN)
            }
        }

        view?.findViewById<View>(R.id.moreTypeLl)!!.let {
            if (it.isVisible()) {
                UserLoginUbt.userModuleExpose(context, pageId = "user_login"
                        , moduleId = "usr_click_alipay", contentId = "usr_click_alipay")
            }
        }

        // Same prefill rule as the clear-button click: field text only when it was filled
        // automatically.
        val phoneNumber = if (isDataPrefilled && !TextUtils.isEmpty(view?.findViewById<SplitNumberEditText>(R.id.mobilePhoneEdt)?.text)) view?.findViewById<SplitNumberEditText>(R.id.mobilePhoneEdt)?.text.toString() else ""
        view?.findViewById<View>(R.id.phoneEdtClearIv)!!.let {
            if (it.isVisible()) {
                UserLoginUbt.userModuleExpose(context, pageId = "user_login", moduleId = "usr_clear_phone_number",
                        contentId = "usr_clear_phone_number", phoneNumFill = phoneNumber)
            }
        }
        UserLoginUbt.onUserPageViewEvent(context, page = "user_login", phoneNumFill = phoneNumber, lastPage = LoginEnvironmentUtils.getLastPage())

        arguments?.also {
            // getBoolean gives false when the key is absent, so the back icon is hidden unless the
            // caller passes true.
            setBackIconVisible(it.getBoolean(USR_PARAM_BACK_ICON_VISIBLE))
            presenter.readArguments(it)
        }

    }

    override fun onFragmentHide() {
        super.onFragmentHide()
        // Leaving the page is reported to both trackers, mirroring the page-view event sent in
        // onFragmentShow.
        UbtTracker.trackPageViewOut("usr", "user_login")
        val phoneNumber = if (isDataPrefilled && !TextUtils.isEmpty(view?.findViewById<SplitNumberEditText>(R.id.mobilePhoneEdt)?.text)) view?.findViewById<SplitNumberEditText>(R.id.mobilePhoneEdt)?.text.toString() else ""
        UserLoginUbt.onUserPageViewOutEvent(context, page = "user_login", phoneNumFill = phoneNumber, lastPage = LoginEnvironmentUtils.getLastPage())

    }

    private fun setBackIconVisible(visible: Boolean?) {
        visible?.also {
            // A null flag leaves the icon as it is; a false flag hides it with GONE.
            view?.findViewById<ImageView>(R.id.loginBackIv)?.visibility = if (it) View.VISIBLE else View.GONE
        }
    }

    override fun onSplitEditKey(v: View?, keyCode: Int, event: KeyEvent?) {
        // Raw key events from the split field go straight to the presenter, which decides how to
        // handle them.
        presenter.onKeyEvent(event)
    }

    companion object {
        // Keyboard states reported by InputMethodLayout
        private const val SHOW_STATE = -3
        /**
         * Any other state value from InputMethodLayout takes the else branch in
         * onKeyBoardStateChange.
         */
        private const val HIDE_STATE = -2

        private const val USR_WECHAT_LOGIN = "usr_wechat_login"
        /**
         * Arguments key read in onFragmentShow to decide whether the back icon is shown.
         */
        private const val USR_PARAM_BACK_ICON_VISIBLE = "isBackIconVisible"
    }

}
