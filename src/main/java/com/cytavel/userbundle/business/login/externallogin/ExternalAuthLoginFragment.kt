/*
 * Builds and drives the external-authorization login screen. It shows the one-tap, phone and
 * third-party login buttons, applies colors and icons from the module config, and forwards every
 * click to a presenter that does the login work. The presenter is created on first use, in
 * onAttach, and the views are wired in onViewCreated, once lookups can succeed. The presenter
 * calls back through the View2 methods to swap the agreement check icon, enable the login button,
 * show the problem popup or finish the activity. Exposure, click, page-view and page-out events
 * all share one page id and the business params.
 */
package com.cytavel.userbundle.business.login.externallogin

import android.content.Context
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.ListView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.cytavel.userbundle.login.isVisible
import com.bumptech.glideMock.Glide
import com.cytavel.allpay.utils.SpannableString.ClickableMovementMethod
import com.cytavel.allpay.utils.SpannableString.CommonClickSpan
import com.cytavel.atlas.utils.ClickThrottle
import com.cytavel.bundlelibrary.business.dialog.EasyBikePopWindow
import com.cytavel.bundlelibrary.business.fragments.BaseFragment
import com.cytavel.bundlelibrary.util.spannablestring.SpannableBuilder
import com.cytavel.hiubt.HiUbtManager
import com.cytavel.rentcar.R
import com.cytavel.user.service.actions.model.UserModuleInitConfig
import com.cytavel.userbundle.business.login.accountexception.loginProblems.adapter.ProblemAdapter
import com.cytavel.userbundle.business.login.accountexception.loginProblems.model.ProblemInfo
import com.cytavel.userbundle.business.login.externallogin.presenter.ExternalAuthLoginContract
import com.cytavel.userbundle.business.login.externallogin.presenter.ExternalAuthLoginPresenter
import com.cytavel.userbundle.business.login.utils.ClickDebouncer
import com.cytavel.userbundle.business.login.utils.LoginEnvironmentUtils
import com.cytavel.userbundle.login.UserModuleConfigHolder
import com.cytavel.userbundle.login.WeChatLoginExperiment
import com.cytavel.userbundle.ubt.UserLoginUbt

class ExternalAuthLoginFragment : BaseFragment(), View.OnClickListener, ExternalAuthLoginContract.View2 {

    /**
     * Created lazily because requireContext() throws before the fragment is attached; the first
     * access is in onAttach.
     */
    private val presenter: ExternalAuthLoginContract by lazy {
        ExternalAuthLoginPresenter(requireContext(), this)
    }
    /**
     * Shared by every tracking event here, and recorded as the last page in onFragmentShow.
     */
    private val pageId = "usr_hello_login"
    /**
     * Read once when the fragment is constructed, while getBusinessInfo queries the holder on each
     * call. A null config leaves every config-driven default from the layout in place.
     */
    private var config: UserModuleInitConfig? = UserModuleConfigHolder.getConfig()
    /**
     * Checked first in onClick; ClickDebouncer is a second, independent check.
     */
    private val clickGuard = ClickThrottle()

    override fun getContentViewId(): Int = com.cytavel.hellobikeatlas.R.layout.user_view_external_login_type

    /**
     * Registers the presenter with the base fragment; view wiring happens later, in onViewCreated.
     */
    override fun initView(rootView: View, savedInstanceState: Bundle?) {
        setPresenter(presenter)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // This is normally where the lazy presenter gets created.
        presenter.onAttach(context)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initLoginViews()
    }

    /**
     * Dims the host window while a popup is open: 0.6 when the problem list is shown, 1.0 again on
     * dismiss. FLAG_DIM_BEHIND is added on every call and never cleared here.
     */
    private fun setWindowAlpha(alpha: Float) {
        val attributes = mActivity.window.attributes
        attributes.alpha = alpha
        mActivity.window.attributes = attributes
        mActivity.window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
    }

    /**
     * Null leaves the back icon as laid out; true shows it and false hides it with GONE.
     */
    private fun setBackIconVisible(visible: Boolean?) {
        visible?.let {
            view?.findViewById<ImageView>(R.id.loginBackIv)?.run {
                this.visibility = if (it) View.VISIBLE else View.GONE
            }
        }

    }

    /**
     * Sets the initial icon visibility and label, registers this fragment as the click listener,
     * applies config styling and the agreement text, then sends exposure events for the entries
     * that are still visible.
     */
    private fun initLoginViews() {
        view?.findViewById<ImageView>(R.id.login_normal_iv)!!.visibility = View.VISIBLE
        view?.findViewById<ImageView>(R.id.login_ali_iv)!!.visibility = View.VISIBLE
        view?.findViewById<ImageView>(R.id.login_external_iv)?.visibility = View.GONE
        view?.findViewById<TextView>(R.id.loginTv)?.text = "Acme一键登录"

        // 设置监听
        view?.findViewById<TextView>(R.id.changeLoginTypeTv)?.setOnClickListener(this)
        view?.findViewById<ImageView>(R.id.loginCloseIv)?.setOnClickListener(this)
        view?.findViewById<ImageView>(R.id.login_ali_iv)?.setOnClickListener(this)
        view?.findViewById<RelativeLayout>(R.id.protocolRl)?.setOnClickListener(this)
        view?.findViewById<ImageView>(R.id.login_we_chat_iv)?.setOnClickListener(this)
        view?.findViewById<ImageView>(R.id.login_normal_iv)?.setOnClickListener(this)

        view?.findViewById<ConstraintLayout>(R.id.external_login_bt_ll)?.setOnClickListener(this)
        // Only an explicit false hides the problems entry; a null config or a true value keeps it.
        if (config?.useLoginProblemView == false) {
            view?.findViewById<TextView>(R.id.tv_login_problems)?.visibility = View.GONE
        }
        // Must run before the exposure events below, because those fire only for options that are
        // still visible after this call.
        updateLoginOptions()
        view?.findViewById<ImageView>(R.id.external_login_iv)?.apply {
            // Loads the remote icon into the one-tap button image; context!! relies on the
            // fragment still being attached after onViewCreated.
            Glide.with(this@ExternalAuthLoginFragment.context!!)
                .load("https://cdn.example/auth_login_icon.png")
                .into(this)
        }
        // 设置颜色
        config?.takeIf { it.protocolLinkColor != 0 }?.let {
            // A color resource id of 0 counts as unset, so the layout's link color stays.
            view?.findViewById<TextView>(R.id.changeLoginTypeTv)
                ?.setTextColor(ContextCompat.getColor(requireContext(), it.protocolLinkColor))
        }
        config?.let {
            // Assigned as a background drawable; null keeps the layout's own background.
            it.loginButtonBgColor?.let { drawable ->
                view?.findViewById<TextView>(R.id.loginTv)?.background = drawable
            }
        }
        // 设置协议勾选框图标
        config?.let {
            // Sets only the initial unchecked icon; later icons come from the presenter through
            // setProtocolCheckIcon.
            it.protocolUncheckedCircleImage?.let { drawable ->
                view?.findViewById<ImageView>(R.id.protocolCheckIv)
                    ?.setImageDrawable(drawable)
            }
        }

        // 登录问题视图
        view?.findViewById<TextView>(R.id.tv_login_problems)?.setOnClickListener(this)

        // 设置协议内容
        setupAgreementText()

        // 埋点
        //  登录按钮曝光
        UserLoginUbt.createExposeEvent(pageId, "usr_hello_login_button").apply {
            // Every event in this file carries the same base params from getBusinessInfo.
            putAllBusinessInfo(getBusinessInfo())
            HiUbtManager.getInstance().trackEvent(this)
        }
        //  遇到问题视图曝光
        view?.findViewById<TextView>(R.id.tv_login_problems)?.takeIf { it.isVisible() }
            ?.let {
                // Reported only if the problems entry survived the config check above.
                UserLoginUbt.createExposeEvent(pageId, "usr_meet_problem").apply {
                    putAllBusinessInfo(getBusinessInfo())
                    HiUbtManager.getInstance().trackEvent(this)
                }
            }
        // 普通手机号登录
        view?.findViewById<ImageView>(R.id.login_normal_iv)!!.takeIf { it.isVisible() }?.let {
            UserLoginUbt.createExposeEvent(pageId, "usr_choose_phone").apply {
                putAllBusinessInfo(getBusinessInfo())
                HiUbtManager.getInstance().trackEvent(this)
            }
        }
        //  支付宝登录
        view?.findViewById<ImageView>(R.id.login_ali_iv)!!.takeIf { it.isVisible() }?.let {
            UserLoginUbt.createExposeEvent(pageId, "usr_choose_alipay").apply {
                putAllBusinessInfo(getBusinessInfo())
                HiUbtManager.getInstance().trackEvent(this)
            }
        }

        //  微信登录
        view?.findViewById<ImageView>(R.id.login_we_chat_iv)!!.takeIf { it.isVisible() }?.let {
            UserLoginUbt.createExposeEvent(pageId, "usr_choose_wechat").apply {
                putAllBusinessInfo(getBusinessInfo())
                HiUbtManager.getInstance().trackEvent(this)
            }
        }

    }

    private fun updateLoginOptions() {
        // Only an explicit false hides this option; a null config keeps it visible.
        if (config?.useAliPayLogin == false) {
            view?.findViewById<ImageView>(R.id.login_ali_iv)?.visibility = View.GONE
        }
        // An experiment gate for the WeChat option; the three id strings are passed exactly as
        // given.
        val shouldShowWeChat = WeChatLoginExperiment.isWeChatLoginEnabled(
            context,
            "202310161437187512",
            "202310161437187609",
            "202310161437187623"
        )
        // Both gates must pass. For example, with the experiment on but useWeChatLogin null, null
        // != true is true, so the result is GONE.
        view?.findViewById<ImageView>(R.id.login_we_chat_iv)!!.visibility = when {
            !shouldShowWeChat -> View.GONE
            config?.useWeChatLogin != true -> View.GONE
            else -> View.VISIBLE
        }
    }

    /**
     * Source and systemCode are read from the holder at call time and are null when no config is
     * set; the second argument is always passed as null.
     */
    private fun getBusinessInfo(): HashMap<String, String> {
        return UserLoginUbt.buildBaseParams(
            context,
            null,
            UserModuleConfigHolder.getConfig()?.source,
            UserModuleConfigHolder.getConfig()?.systemCode,
            "cytavel"
        )
    }

    private fun setupAgreementText() {
        // Falls back to a default color resource when config is null or its color is 0. Either way
        // the value is a resource id, and AgreementSpan receives it as such.
        val linkColor =
            config?.takeIf { it.protocolLinkColor != 0 }?.protocolLinkColor ?: R.color.tab_color_text_select
        val textColor = ContextCompat.getColor(
            view?.findViewById<TextView>(R.id.agreementTv)!!.context,
            R.color.user_color_879099
        )
        // A grey prefix is followed by the legal-items string and the clickable AgreementSpan;
        // tapping the span calls presenter.openAgreement.
        val spannablesList = SpannableBuilder.of(
            "我已阅读并同意"
        )
            .setColor(textColor)
            .append(
                resources.getText(R.string.login_legal_items_hint)
            )
            .addSpan(
                AgreementSpan(
                    context,
                    linkColor
                )
            )
            .build()

        view?.findViewById<TextView>(R.id.agreementTv)?.apply {
            // The movement method routes taps to the span, and the transparent highlight keeps
            // pressed text from being tinted.
            movementMethod = ClickableMovementMethod.getInstance()
            text = spannablesList
            highlightColor = ContextCompat.getColor(context, android.R.color.transparent)
        }
    }

    /**
     * Called by the presenter when the protocol check state changes.
     */
    override fun setProtocolCheckIcon(drawable: Drawable) {
        view?.findViewById<ImageView>(R.id.protocolCheckIv)?.setImageDrawable(drawable)
    }

    override fun showLoginProblems(loginProblems: List<ProblemInfo>) {
        // Inflated with a null parent, so only the popup's size settings apply: full width and
        // wrapped height.
        val popLayout = LayoutInflater.from(context)
            .inflate(com.cytavel.hellobikeatlas.R.layout.login_problem_list_pop, null)
        // The adapter is null when there is no context, which leaves the list empty.
        val adapter = context?.let { ProblemAdapter(it, loginProblems) }
        val problemLv = popLayout.findViewById<ListView>(R.id.problem_lv)
        problemLv.adapter = adapter

        val popWindow = EasyBikePopWindow.PopupWindowBuilder(context)
            .setSize(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            .setContentView(popLayout)
            .setFocusable(true)
            .setOutsideTouchable(true)
            .setOnDismissListener {
                // Restores full opacity whichever way the popup closes: outside touch, focus loss
                // or the cancel icon.
                setWindowAlpha(1.0f)
            }
            .build()
        val cancelIv = popLayout.findViewById<ImageView>(R.id.cancel_image)
        cancelIv.setOnClickListener { popWindow.dismiss() }
        popWindow.showAtLocation(mActivity.window.decorView, Gravity.BOTTOM, 0, 0)
        // Dimming is applied after the popup is shown; the dismiss listener undoes it.
        setWindowAlpha(0.6f)
    }

    override fun setLoginButtonEnabled(b: Boolean) {
        view?.findViewById<TextView>(R.id.loginTv)!!.isEnabled = b
    }

    override fun finish() {
        mActivity?.finish()
    }

    override fun onClick(v: View?) {
        // The two guards run in sequence, and a click proceeds only if neither flags it as too
        // fast.
        if (!clickGuard.isNotDoubleTap()) {
            return
        }

        if (ClickDebouncer.isFastClick()) {
            return
        }

        // Matches the clicked view against fresh lookups using View equality, which is identity. A
        // view with no matching branch does nothing.
        when (v) {
            view?.findViewById<TextView>(R.id.changeLoginTypeTv) -> {
                /**切换登录方式*/
                presenter.changeLoginType()
            }
            view?.findViewById<ImageView>(R.id.loginCloseIv) -> {
                presenter.close()
            }
            // 微信登录
            view?.findViewById<ImageView>(R.id.login_we_chat_iv) -> {
                // Each login branch tracks the click before calling the presenter, so the click is
                // recorded whatever the login outcome.
                UserLoginUbt.createClickEvent(pageId, "usr_choose_wechat").apply {
                    putAllBusinessInfo(getBusinessInfo())
                    HiUbtManager.getInstance().trackEvent(this)
                }
                presenter.weChatLogin()
            }
            // 一键登录（授权登录）
            view?.findViewById<ConstraintLayout>(R.id.external_login_bt_ll) -> {
                UserLoginUbt.createClickEvent(pageId, "usr_hello_login_button").apply {
                    putAllBusinessInfo(getBusinessInfo())
                    HiUbtManager.getInstance().trackEvent(this)
                }
                presenter.externalLogin()
            }
            // 支付宝登录
            view?.findViewById<ImageView>(R.id.login_ali_iv) -> {
                UserLoginUbt.createClickEvent(pageId, "usr_choose_alipay").apply {
                    putAllBusinessInfo(getBusinessInfo())
                    HiUbtManager.getInstance().trackEvent(this)
                }
                presenter.aliPayLogin()
            }
            // 协议勾选
            view?.findViewById<RelativeLayout>(R.id.protocolRl) -> {
                // Protocol toggling sends no tracking event; the presenter decides the new icon
                // and calls back.
                presenter.toggleProtocolCheck()
            }
            // 其他问题反馈
            view?.findViewById<TextView>(R.id.tv_login_problems) -> {
                UserLoginUbt.createClickEvent(pageId, "usr_meet_problem").apply {
                    putAllBusinessInfo(getBusinessInfo())
                    HiUbtManager.getInstance().trackEvent(this)
                }
                presenter.loadLoginProblems()
            }

            // 普通手机号登录
            view?.findViewById<ImageView>(R.id.login_normal_iv) -> {
                UserLoginUbt.createClickEvent(pageId, "usr_choose_phone").apply {
                    putAllBusinessInfo(getBusinessInfo())
                    HiUbtManager.getInstance().trackEvent(this)
                }
                presenter.phoneLogin()
            }

        }
    }

    /**
     * An inner class so the span can reach the fragment's presenter; the color it receives is a
     * resource id.
     */
    inner class AgreementSpan(context: Context?, color: Int) : CommonClickSpan(context, color) {
        override fun onClick(widget: View) {
            presenter.openAgreement()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The presenter is torn down with the view, but the lazy instance is kept, so a recreated
        // view reuses it.
        presenter.onDestroy()
    }


    /**
     * Sends a page-out event each time the fragment is hidden.
     */
    override fun onFragmentHide() {
        super.onFragmentHide()
        // 页面离开埋点
        UserLoginUbt.createPageOutEvent(pageId).apply {
            putAllBusinessInfo(getBusinessInfo())
            HiUbtManager.getInstance().trackEvent(this)
        }
    }

    /**
     * Runs on every show, not only the first: it applies the arguments, sends a page view, then
     * records this page id as the last page.
     */
    override fun onFragmentShow() {
        super.onFragmentShow()
        // getBoolean returns false when the key is absent, so a missing flag hides the back icon;
        // the null branch of setBackIconVisible is never reached from here.
        arguments?.let {
            setBackIconVisible(it.getBoolean("isBackIconVisible"))
            // The presenter receives the whole arguments bundle on each show.
            presenter.handleArguments(it)
        }

        // 页面埋点
        UserLoginUbt.createPageViewEvent(
            pageId
        ).apply {
            putAllBusinessInfo(getBusinessInfo())
            HiUbtManager.getInstance().trackEvent(this)
        }
        // 页面链埋点
        LoginEnvironmentUtils.setLastPage(pageId)
    }
}
