/*
 * Runs the screen that binds a phone number after a third-party sign-in, offering either a one-tap
 * quick panel or a manual number-entry panel. setLoginButtonEnabled switches between the two
 * panels, and its last value in isQuickType decides which page name the analytics calls send.
 * WeChatLoginPresenter does the work, and it drives this activity back through the contract
 * callbacks such as showPhoneNumber, showTip, showQrCode and updateAgreementState. A single
 * swipe-captcha dialog fragment is reused, and a lifecycle observer wires up its view once it
 * starts. init reads the extras before the page-view report, and the page-leave report fires from
 * onDestroy.
 */
package com.cytavel.userbundle.business.login.wechatlogin

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.widget.ScrollView

import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver

import com.cytavel.ads.utils.DpUtils
import com.cytavel.allpay.utils.SpannableString.CommonClickSpan
import com.cytavel.allpay.utils.SpannableString.CommonMovementMethod
import com.cytavel.atlas.utils.ClickThrottle
import com.cytavel.bundlelibrary.business.activity.BaseActivity
import com.cytavel.bundlelibrary.util.spannablestring.SpannableBuilder
import com.cytavel.mobtechauth.utils.MobTechAuthUtil
import com.cytavel.publicbundle.sp.SharedPrefsHelper
import com.cytavel.swipecaptcha.view.SwipeCaptchaView
import com.cytavel.user.service.actions.model.UserModuleInitConfig
import com.cytavel.userbundle.R
import com.cytavel.userbundle.business.login.swipecaptcha.view.SwipeCaptchaDialogFragment
import com.cytavel.userbundle.business.login.view.InputMethodLayout
import com.cytavel.userbundle.business.login.wechatlogin.presenter.WeChatLoginContract
import com.cytavel.userbundle.business.login.wechatlogin.presenter.WeChatLoginPresenter
import com.cytavel.userbundle.business.login.manager.LoginActivityManager
import com.cytavel.userbundle.login.UserModuleConfigHolder
import com.cytavel.userbundle.ubt.UserLoginUbt
import com.cytavel.userbundle.widget.SplitNumberEditText
import kotlinx.android.synthetic.main.user_activity_we_chat_bind_phone_type.*

class ThirdBindPhoneActivity : BaseActivity(), TextWatcher, View.OnClickListener, View.OnFocusChangeListener,
    InputMethodLayout.KeyboardsChangeListener, WeChatLoginContract.WeChatLoginView,
    SplitNumberEditText.OnSplitEditKeyListener {

    // Pixels scrolled when the keyboard state is -3: the entry button's screen Y plus 16dp minus
    // the display height, clamped so it is never negative.
    private var scrollOffset: Int = 0
    // Written only by setLoginButtonEnabled, so each analytics call reports whichever panel was
    // last chosen.
    private var isQuickType: Boolean = false
    // Stays null when the activity starts without extras, which suppresses the page-view and
    // page-leave reports. Values 7 and 8 report "wechat", 9 and 10 report "alipay", and anything
    // else reports an empty string.
    private var fromType: Int? = null
    private var initConfig: UserModuleInitConfig? = null

    // The activity is passed both as the Context and as the contract view that the presenter calls
    // back.
    private val presenter by lazy { WeChatLoginPresenter(this, this) }

    // One fragment instance serves every captcha round, so isAdded checks decide whether to show
    // or dismiss it.
    private val swipeCaptchaFragmentLazy by lazy { SwipeCaptchaDialogFragment() }

    // Keeps the last registered observer so the next showQrCode can remove it before adding a new
    // one.
    private var captchaObserver: LifecycleEventObserver? = null

    // onClick ignores taps that this throttle reports as double taps.
    private val clickProxy = ClickThrottle()

    companion object {
        // Extras are copied only when a bundle is given, and the caller's context starts the
        // activity.
        @JvmStatic
        fun start(context: Context, bundle: Bundle?) {
            val intent = Intent(context, ThirdBindPhoneActivity::class.java)
            bundle?.also { intent.putExtras(it) }
            context.startActivity(intent)
        }
    }

    override fun getContentView(): Int = R.layout.user_activity_we_chat_bind_phone_type

    override fun init() {
        super.init()
        // The config is read first so the agreement span built later can open its
        // loginProtocolLink.
        initConfig = UserModuleConfigHolder.instance.getConfig()
        bindViews()

        // Extras are read before reportBindPageView because that report needs fromType.
        intent.extras?.let { bundle ->
            fromType = bundle.getInt("from")
            presenter.readArguments(bundle)
        }

        presenter.isWeChatInstalled()
        LoginActivityManager.getInstance().addActivity(this)

        reportBindPageView()
        setupQuickLoginAgreement()
    }

    private fun bindViews() {
        header_back_iv?.setOnClickListener(this)
        third_quick_change_bind_type_tv?.setOnClickListener(this)
        third_quick_bind_protocol_rl?.setOnClickListener(this)
        third_quick_bind_tv?.setOnClickListener(this)
        phone_edt_clear_iv?.setOnClickListener(this)
        normal_bind_tv?.setOnClickListener(this)
        mobile_phone_edt?.addTextChangedListener(this)
        mobile_phone_edt?.setOnSplitEditKeyListener(this)
        mobile_phone_edt?.onFocusChangeListener = this
        mobile_phone_edt?.setTextSize(16f)
    }

    /**
     * 快捷登录协议初始化
     * */
    private fun setupQuickLoginAgreement() {
        // A null or empty operator type forces the manual panel. The agreement text is built
        // whenever the value is non-null, so an empty string still produces text.
        MobTechAuthUtil.getQuickLoginPlatformOperatorType(this).let { operatorType ->
            if (operatorType.isNullOrEmpty()) {
                setLoginButtonEnabled(false)
            }

            // Builds the text as a grey lead, the platform name, a clickable platform-protocol
            // span, a legal hint, a clickable login-protocol span and a grey ending.
            operatorType?.let { opt ->
                val text = SpannableBuilder.from(
                    resources.getText(R.string.login_quick_login_agreement_first_text))
                    .foregroundColor(ContextCompat.getColor(this,
                        R.color.user_color_879099))
                    .appendText(presenter.getPlatformTypeName(opt))
                    .appendSpan(ProtocolClickSpan(this, opt, R.color.tab_color_text_select))
                    .appendText(resources.getText(R.string.login_legal_items_hint))
                    .appendSpan(object : CommonClickSpan(third_quick_bind_agreement_tv.context,
                        R.color.tab_color_text_select) {
                        override fun onClick(widget: View) {
                            presenter.openProtocolLink(initConfig?.loginProtocolLink)
                        }
                    })
                    .appendText(resources.getText(R.string.login_quick_login_agreement_end_text))
                    .foregroundColor(ContextCompat.getColor(this,
                        R.color.user_color_879099))
                    .build()
                // The movement method lets the spans receive clicks, and the transparent highlight
                // hides the tint that appears on press.
                third_quick_bind_agreement_tv?.let { tv ->
                    tv.movementMethod = CommonMovementMethod.instance()
                    tv.text = text
                    tv.highlightColor = ContextCompat.getColor(this, android.R.color.transparent)
                }
            }
        }
    }

    /**
     * 上报绑定页进入事件
     * */
    private fun reportBindPageView() {
        fromType?.let { type ->
            val reportFrom = when (type) {
                7, 8 -> "wechat"
                9, 10 -> "alipay"
                else -> ""
            }
            // Quick mode sends a page view plus two exposure events, one for the change-number
            // entry and one for the one-click bind button.
            if (isQuickType) {
                UserLoginUbt.onUserPageViewEvent(this, null, "usr_third_one_click_binding",
                    reportFrom)
                UserLoginUbt.userModuleExpose(this, null, reportFrom, null,
                    "usr_third_one_click_binding", "usr_exchage_number",
                    "usr_exchage_number")
                UserLoginUbt.userModuleExpose(this, null, reportFrom, null,
                    "usr_third_one_click_binding", "usr_one_click_binding",
                    "usr_one_click_binding")
            } else {
                UserLoginUbt.onUserPageViewEvent(null, null, "usr_bind_phonenumber",
                    reportFrom)
            }
        }
    }

    /**
     * 上报点击事件
     * */
    private fun reportLoginClick() {
        // A null fromType falls to the else branch, so this click is still reported, with an empty
        // source.
        val reportFrom = when (fromType) {
            7, 8 -> "wechat"
            9, 10 -> "alipay"
            else -> ""
        }
        UserLoginUbt.onLoginClickEvent(this, null, "usr_third_one_click_binding",
            "usr_exchage_number", null, reportFrom)
    }

    /**
     * 上报页面离开埋点
     * */
    private fun reportPageViewOut() {
        fromType?.let {
            val reportFrom = when (it) {
                7, 8 -> "wechat"
                9, 10 -> "alipay"
                else -> ""
            }
            // The page name is chosen at destroy time, so it reflects the panel showing when the
            // screen closes.
            UserLoginUbt.onUserPageViewOutEvent(this, null,
                if (isQuickType) "usr_third_one_click_binding" else "usr_bind_phonenumber",
                reportFrom)
        }
    }

    override fun afterTextChanged(s: Editable?) {
    }

    override fun showPhoneNumber(phoneNumber: String) {
        mobile_phone_edt?.setText(phoneNumber)
    }

    override fun onAuthCancelled() {
        // Dismissing only an added fragment avoids acting on a dialog that was never shown or was
        // already closed.
        if (swipeCaptchaFragmentLazy.isAdded) {
            swipeCaptchaFragmentLazy.dismiss()
        }
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        // The size is reset to 16 before each edit, and onTextChanged raises it to 20 whenever
        // text remains.
        mobile_phone_edt?.setTextSize(16f)
    }

    override fun showErrorRes(i: Int) {
        third_quick_bind_protocol_check_iv?.setImageResource(i)
    }

    override fun launchIntent(intent: Intent?, requestCode: Int?) {
        if (intent != null && requestCode != null) {
            startActivityForResult(intent, requestCode)
        }
    }

    override fun showQrCode(bgBitmap: Bitmap, swipeBitmap: Bitmap, verifySwiperPosY: Int) {
        swipeCaptchaFragmentLazy.run {
            // The captcha view is configured on ON_START because the dialog is null until the
            // fragment has been shown. Each call replaces the observer registered by the previous one.
            captchaObserver?.let { lifecycle.removeObserver(it) }
            // Adding an observer to a lifecycle that is already started replays ON_START to it, so
            // new bitmaps are applied to an open dialog right away. A swipe reports its position
            // to requestSwipeCaptcha, and refresh asks the presenter for a new captcha.
            val observer = LifecycleEventObserver { _, event ->
                if (event == Lifecycle.Event.ON_START) {
                    swipeCaptchaFragmentLazy.dialog?.findViewById<SwipeCaptchaView>(R.id.swipeCaptchaView)?.apply {
                        setBitmap(swipeBitmap, bgBitmap)
                        createCaptcha(verifySwiperPosY)
                        setOnCaptchaCallback { position, _ ->
                            presenter.requestSwipeCaptcha(position)
                        }
                        setOnRefreshClickListener {
                            presenter.onSwipeCaptchaRequested()
                        }
                    }
                }
            }
            captchaObserver = observer
            lifecycle.addObserver(observer)
        }

        // A later call with the dialog already open only rebinds the observer and does not show it
        // a second time.
        if (!swipeCaptchaFragmentLazy.isAdded) {
            swipeCaptchaFragmentLazy.show(supportFragmentManager)
        }
    }

    override fun showTip(tip: String?) {
        tip?.let {
            // A null tip is ignored, and the view is updated only when the text differs.
            if (third_quick_bind_phone_tv?.text != it) {
                third_quick_bind_phone_tv?.text = it
            }
        }
    }

    // True shows the quick panel and hides the manual one, and false does the reverse.
    override fun setLoginButtonEnabled(enabled: Boolean) {
        isQuickType = enabled
        if (enabled) {
            quick_bind_scroll_view?.visibility = View.VISIBLE
            normal_bind_scroll_view?.visibility = View.GONE
        } else {
            quick_bind_scroll_view?.visibility = View.GONE
            normal_bind_scroll_view?.visibility = View.VISIBLE
        }
    }

    override fun updateAgreementState(selected: Boolean, tipMsg: String) {
        // Does nothing when the dialog or its captcha view is absent. A blank message shows no
        // error, and selected asks for a fresh captcha.
        val dialog = swipeCaptchaFragmentLazy.dialog
        dialog?.findViewById<SwipeCaptchaView>(R.id.swipeCaptchaView)?.run {
            if (tipMsg.isNotBlank()) {
                showErrorView(tipMsg)
            }
            if (selected) {
                presenter.onSwipeCaptchaRequested()
            }
        }
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        val phoneStr = mobile_phone_edt?.splitText ?: ""
        // The bind button is enabled only when splitText is exactly 11 characters long, so 10 or
        // 12 leaves it disabled. The clear icon stays INVISIBLE rather than GONE so the layout
        // does not shift.
        normal_bind_tv?.isEnabled = phoneStr.length == 11
        phone_edt_clear_iv?.visibility = if (phoneStr.isNotEmpty()) View.VISIBLE else View.INVISIBLE
        mobile_phone_edt?.setTextSize(if (phoneStr.isNotEmpty()) 20f else 16f)
        // Passes the count of characters just inserted, which is 0 for a pure deletion.
        presenter.showErrorRes(count)
    }

    override fun isWeChatInstalled(): Boolean {
        return isFinishing
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results are ignored unless they are OK with request code 50007 and the activity is still
        // alive, so the presenter is never driven on a dying screen.
        if (resultCode == Activity.RESULT_OK && 50007 == requestCode
            && !isFinishing && !isDestroyed) {
            presenter.clearPhoneInput()
        }
    }

    override fun onClick(v: View?) {
        if (!clickProxy.isNotDoubleTap()) return
        when (v) {
            third_quick_bind_tv -> {
                // Passes the phone number saved in the quick-login preferences, which may be null,
                // to the presenter.
                presenter.onAuthCancelTip(SharedPrefsHelper.getInstance(this, "sp_user_login_quick_login")
                    .getStringOrNull("user_login_quick_login_phone"))
            }
            third_quick_change_bind_type_tv -> {
                // Switches to the manual panel, which also makes later reports use the manual page
                // name.
                setLoginButtonEnabled(false)
                reportLoginClick()
            }
            phone_edt_clear_iv -> {
                presenter.clearPhoneInput()
            }
            normal_bind_tv -> {
                // Sends the trimmed entry, or an empty string when the field is absent.
                presenter.showPhoneNumber(mobile_phone_edt?.splitText?.trim()?.toString() ?: "")
            }
            header_back_iv -> onBackPressed()
            third_quick_bind_protocol_rl -> presenter.toggleProtocolCheck()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        reportPageViewOut()
    }

    override fun onFocusChange(v: View?, hasFocus: Boolean) {
        presenter.setLoginButtonEnabled(hasFocus)
    }

    override fun onKeyBoardStateChange(state: Int, keyboardHeight: Int, displayHeight: Int) {
        // Example for state -3: with the button at Y 1800, 16dp equal to 48px and a display height
        // of 1700, the offset is 148 and the view scrolls by 148. When the result is zero or less,
        // nothing scrolls. State -2 returns the manual panel to the top.
        if (normal_bind_scroll_view != null) {
            val location = IntArray(2)
            normal_bind_tv?.getLocationOnScreen(location)
            when (state) {
                -3 -> {
                    scrollOffset =
                        location[1] + DpUtils.dp2px(16f) - displayHeight
                    if (scrollOffset <= 0) {
                        scrollOffset = 0
                    }
                    if (scrollOffset > 0) {
                        findViewById<ScrollView>(R.id.scrollView)?.scrollBy(0, scrollOffset)
                    }
                }
                -2 -> {
                    normal_bind_scroll_view?.scrollTo(0, 0)
                }
            }
        }
    }

    override fun onSplitEditKey(v: View?, keyCode: Int, event: KeyEvent) {
        // Every key event from the split field goes to the presenter, whatever its keyCode.
        presenter.onBackspaceKey(event)
    }

    /**
     * 快捷登录协议点击
     * */
    class ProtocolClickSpan(private val activity: ThirdBindPhoneActivity,
                            private val protocolType: String,
                            color: Int) :
        CommonClickSpan(activity, color) {

        /**
         * Holds the activity and the operator type so a tap opens that operator's authorisation
         * through the presenter.
         */
        override fun onClick(widget: View) {
            activity.presenter.openPlatformAuth(protocolType)
        }
    }
}
