/*
 * Hosts the one-tap login page with its alternative entries (normal, WeChat, external) and the
 * clickable agreement line, and shows the login-problem popup. Taps go to AllLoginPresenter, which
 * calls back through the AllLoginView methods here. agreementChecked picks which analytics page
 * codes are sent on show and hide. Call order matters: onAttach first touches the lazy presenter,
 * initView registers it, onViewCreated builds the views, onFragmentShow reads arguments, and
 * onDestroyView clears the presenter's views.
 */
package com.cytavel.userbundle.business.login.allogin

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
import com.bumptech.glideMock.Glide
import com.cytavel.atlas.utils.ClickThrottle
import com.cytavel.bundlelibrary.business.dialog.EasyBikePopWindow
import com.cytavel.bundlelibrary.business.fragments.BaseFragment
import com.cytavel.bundlelibrary.util.spannablestring.CommonClickSpan
import com.cytavel.bundlelibrary.util.spannablestring.LinkMovementHelper
import com.cytavel.bundlelibrary.util.spannablestring.SpannableBuilder
import com.cytavel.hellobikeatlas.R
import com.cytavel.user.service.actions.model.UserModuleInitConfig
import com.cytavel.userbundle.business.login.accountexception.loginProblems.adapter.ProblemAdapter
import com.cytavel.userbundle.business.login.accountexception.loginProblems.model.ProblemInfo
import com.cytavel.userbundle.business.login.allogin.presenter.AllLoginPresenter
import com.cytavel.userbundle.business.login.allogin.presenter.AllLoginPresenterContract
import com.cytavel.userbundle.business.login.utils.ClickDebouncer
import com.cytavel.userbundle.business.login.utils.LoginEnvironmentUtils
import com.cytavel.userbundle.login.UserModuleConfigHolder
import com.cytavel.userbundle.login.WeChatLoginExperiment
import com.cytavel.userbundle.login.isVisible
import com.cytavel.userbundle.ubt.UserLoginUbt

class AlLoginFragment : BaseFragment(), View.OnClickListener, AllLoginPresenterContract.AllLoginView {

    /**
     * Lazy and built with requireContext(), so it must first be touched after attach; onAttach is
     * where that happens, and the same instance outlives any view re-creation.
     */
    private val presenterLazy by lazy { AllLoginPresenter(requireContext(), this) }
    private val clickThrottle = ClickThrottle()
    /**
     * Starts true and changes only through setAgreementChecked; a true value selects the
     * "usr_Alipay_Login_Page" codes in exposeLoginPage and reportPageOut, anything else selects
     * "usr_sug_third_account".
     */
    private var agreementChecked: Boolean? = true

    /**
     * Read from UserModuleConfigHolder in initViews; when it is null, WeChat and external entries
     * stay hidden and the problem entry stays visible.
     */
    private var moduleConfig: UserModuleInitConfig? = null

    override fun getContentViewId(): Int {
        return R.layout.user_view_al_login_type
    }

    override fun initView(rootView: View, savedInstanceState: Bundle?) {
        setPresenter(presenterLazy)

    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        presenterLazy.attachLoginCallback(context)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews()

    }

    private fun initViews() {
        // The normal-login icon is always shown and the Alipay icon always hidden, whatever the
        // config says.
        requireView().findViewById<ImageView>(R.id.login_normal_iv).visibility = View.VISIBLE
        requireView().findViewById<ImageView>(R.id.login_ali_iv).visibility = View.GONE

        moduleConfig = UserModuleConfigHolder.getConfig()
        //判断是否需要显示微信登录入口
        val weChatLoginEnable = WeChatLoginExperiment.isWeChatLoginEnabled(
            context, "202310161437187512", "202310161437187609", "202310161437187623"
        )
        // Needs both the experiment and an explicit useWeChatLogin true; exposeLoginPage later
        // reads this visibility to decide whether to report the WeChat exposure.
        requireView().findViewById<ImageView>(R.id.login_we_chat_iv).visibility =
            if (weChatLoginEnable && moduleConfig?.useWeChatLogin == true) View.VISIBLE else View.GONE

        moduleConfig?.protocolUncheckedCircleImage?.let {
            view?.findViewById<ImageView>(R.id.al_protocol_check_iv)?.setImageDrawable(it)
        }
        view?.findViewById<TextView>(R.id.al_login_tv)?.text =
            resources.getText(R.string.login_al_login_submit)
        // 一键登录
        view?.findViewById<ConstraintLayout>(R.id.al_login_bt_ll)
            ?.setOnClickListener(this)
        view?.findViewById<ImageView>(R.id.loginCloseIv)
            ?.setOnClickListener(this)
        view?.findViewById<ImageView>(R.id.login_normal_iv)
            ?.setOnClickListener(this)
        // 用户协议
        view?.findViewById<RelativeLayout>(R.id.al_protocol_rl)
            ?.setOnClickListener(this)
        view?.findViewById<ImageView>(R.id.login_we_chat_iv)?.setOnClickListener(this)
        // 登录遇到问题
        moduleConfig = UserModuleConfigHolder.getConfig()
        // Only an explicit false hides the entry; a null config or null flag leaves it visible and
        // clickable.
        if (moduleConfig?.useLoginProblemView == false) {
            view?.findViewById<TextView>(R.id.tv_al_login_problems)?.visibility = View.GONE
        }
        view?.findViewById<TextView>(R.id.tv_al_login_problems)
            ?.setOnClickListener(this)
        //---构造用户协议文案
        setupAgreementText()

        // The icon is loaded before its visibility is decided, so it loads even when the entry
        // ends up hidden.
        view?.findViewById<ImageView>(R.id.login_external_iv)?.let {
            Glide.with(requireContext())
                .load("https://resource.cdn.example/login_icon_v2@3x.png")
                .into(it)
        }
        // moreTypeLl is only ever made visible here; the else branch leaves its layout visibility
        // untouched.
        if (moduleConfig?.useExternalLogin == true) {
            view?.findViewById<ImageView>(R.id.login_external_iv)?.visibility = View.VISIBLE
            view?.findViewById<View>(R.id.moreTypeLl)?.visibility = View.VISIBLE
        } else {
            view?.findViewById<ImageView>(R.id.login_external_iv)?.visibility = View.GONE
        }
        view?.findViewById<ImageView>(R.id.login_external_iv)?.setOnClickListener(this)
    }

    override fun onFragmentHide() {
        super.onFragmentHide()
        reportPageOut()
    }

    private fun reportPageOut() {
        // Mirrors the page choice in exposeLoginPage so the exit event matches the view event sent
        // on show.
        if (agreementChecked == true) {
            UserLoginUbt.onUserPageViewOutEvent(
                context,
                page = "usr_Alipay_Login_Page"
            )
        } else {
            UserLoginUbt.onUserPageViewOutEvent(
                context,
                page = "usr_sug_third_account",
                loginType = "alipay"
            )
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        presenterLazy.clearViews()
    }


    /**
     * Inner so the span can reach presenterLazy and moduleConfig at click time; a null
     * loginProtocolLink is still handed to openUrlOrDefault.
     */
    inner class LoginProtocolClickSpan(context: Context?, color: Int) :
        CommonClickSpan(context, color) {
        override fun onClick(widget: View) {
            presenterLazy.openUrlOrDefault(moduleConfig?.loginProtocolLink)
        }
    }

    private fun setupAgreementText() {
        val config = moduleConfig
        val hintColor = R.color.user_color_879099
        // A config color of 0 counts as unset, so the resource id tab_color_text_select is used
        // instead.
        val linkColor = if (config?.protocolLinkColor != null && config.protocolLinkColor != 0) {
            config.protocolLinkColor
        } else {
            R.color.tab_color_text_select
        }

        // Two pieces of text are joined; only the second (the legal items hint) carries the click
        // span that opens the protocol link.
        val formatString = SpannableBuilder.from(resources.getText(R.string.tishi_info_01))
            .setForegroundColor(ContextCompat.getColor(requireView().findViewById<TextView>(R.id.al_agreement_tv).context, hintColor))
            .append(resources.getText(R.string.login_legal_items_hint))
            .setClickSpan(LoginProtocolClickSpan(context, linkColor))
            .setForegroundColor(ContextCompat.getColor(requireView().findViewById<TextView>(R.id.al_agreement_tv).context, hintColor))
            .create()
        view?.findViewById<TextView>(R.id.al_agreement_tv)?.let {
            // The TextView needs a movement method for taps on the span to reach
            // LoginProtocolClickSpan; the transparent highlight stops a colored box showing while
            // the link is pressed.
            it.movementMethod = LinkMovementHelper.getInstance()
            it.text = formatString
            it.highlightColor = ContextCompat.getColor(it.context, android.R.color.transparent)
        }
    }

    override fun onFragmentShow() {
        super.onFragmentShow()
        // Exposure events are sent before arguments are read, using whatever agreementChecked and
        // WeChat visibility are current.
        exposeLoginPage()
        // 可能需要重新设置ui
        arguments?.let {
            // Bundle.getBoolean returns false for a missing key, so without "isBackIconVisible"
            // the back icon is hidden.
            setBackIconVisible(it.getBoolean("isBackIconVisible"))
            presenterLazy.readFromBundle(it)
        }
    }

    private fun exposeLoginPage() {
        // For example, agreementChecked true with WeChat visible sends three exposures plus a page
        // view and stores "usr_Alipay_Login_Page"; false or null sends the third-account exposure
        // and page view and stores "alipay".
        val pageCd = if (agreementChecked == true) {
            if (requireView().findViewById<View>(R.id.login_we_chat_iv).isVisible()) {
                UserLoginUbt.userModuleExpose(
                    context, null, null, null, "component_default_page", "usr_wechat_login", "usr_wechat_login"
                )
            }
            UserLoginUbt.userModuleExpose(
                context, null, null, null, "usr_Alipay_Login_Page", "usr_one_check_login", "usr_one_check_login"
            )
            UserLoginUbt.userModuleExpose(
                context, null, null, null, "usr_Alipay_Login_Page", "usr_alipay_login_sug", "usr_alipay_login_sug"
            )
            UserLoginUbt.onUserPageViewEvent(context, page = "usr_Alipay_Login_Page")
            "usr_Alipay_Login_Page"
        } else {
            UserLoginUbt.userModuleExpose(
                context, null, "alipay", null,
                "usr_sug_third_account", "usr_third_acount_login", "usr_third_acount_login"
            )
            UserLoginUbt.onUserPageViewEvent(
                context,
                page = "usr_sug_third_account",
                loginType = "alipay"
            )
            "alipay"
        }
        LoginEnvironmentUtils.setLastPage(pageCd)
    }

    private fun setBackIconVisible(back: Boolean?) {
        back?.let {
            view?.findViewById<ImageView>(R.id.loginBackIv)?.visibility =
                if (it) View.VISIBLE else View.GONE
        }
    }

    override fun onClick(v: View?) {
        // Two independent guards must both pass, and a null view is ignored as well.
        if (!clickThrottle.isNotDoubleTap()) return
        if (ClickDebouncer.isFastClick() || v == null) return
        // Each branch compares the tapped view against a fresh lookup and hands the tap to one
        // presenter method; a view that matches no branch does nothing.
        when (v) {
            view?.findViewById<ConstraintLayout>(R.id.al_login_bt_ll) -> {
                presenterLazy.showAgreementDialog()
            }
            view?.findViewById<ImageView>(R.id.loginCloseIv) -> {
                presenterLazy.onLoginRequested()
            }
            view?.findViewById<RelativeLayout>(R.id.al_protocol_rl) -> {
                presenterLazy.toggleProtocolCheck()
            }
            view?.findViewById<ImageView>(R.id.login_normal_iv) -> {
                presenterLazy.loginWithStrategy()
            }
            view?.findViewById<TextView>(R.id.tv_al_login_problems) -> {
                presenterLazy.loadLoginProblems()
            }
            view?.findViewById<ImageView>(R.id.login_we_chat_iv) -> {
                presenterLazy.showWechatDialog()
            }
            view?.findViewById<ImageView>(R.id.login_external_iv) -> {
                presenterLazy.showAlipayDialog()
            }
        }
    }


    /**
     * Lets the presenter read agreementChecked.
     */
    override fun isProblemShown(): Boolean? {
        return agreementChecked
    }

    override fun showProblemIcon(drawable: Drawable) {
        view?.findViewById<ImageView>(R.id.al_protocol_check_iv)?.setImageDrawable(drawable)
    }

    override fun finish() {
        mActivity?.finish()
    }

    override fun showProblemList(loginProblems: List<ProblemInfo>) {
        //获取popupWindow布局视图
        val inflater = LayoutInflater.from(context)
        // Inflated without a parent, because the popup window supplies its own container.
        val popView = inflater.inflate(R.layout.login_problem_list_pop, null)
        //创建适配器
        val popAdapter = context?.let { ProblemAdapter(it, loginProblems) }
        //设置数据源
        popView.findViewById<ListView>(R.id.problem_lv).adapter = popAdapter
        //popupwindow的其他参数设置，如大小，focusable等
        val popupWindow =
            EasyBikePopWindow.PopupWindowBuilder(context).setSize(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
            ).setContentView(popView).setFocusable(true).setOutsideTouchable(true)
                .setOnDismissListener { setWindowAlpha(1f) }.build()
        popView.findViewById<ImageView>(R.id.cancel_image).setOnClickListener { popupWindow.dismiss() }
        // Anchored to the activity's decor view at the bottom, then the window is dimmed to 0.6
        // until dismissal.
        popupWindow.showAtLocation(mActivity.window.decorView, Gravity.BOTTOM, 0, 0)
        setWindowAlpha(0.6f)
    }

    /**
     * 弹框蒙层
     */
    private fun setWindowAlpha(value: Float) {
        // The attributes are copied, edited and assigned back, because the window applies alpha
        // changes only when the attributes are set again; FLAG_DIM_BEHIND is added on both the dim
        // and the restore calls.
        val lp = mActivity.window.attributes
        lp.alpha = value
        mActivity.window.attributes = lp
        mActivity.window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
    }

    /**
     * Called from outside the fragment; the new value takes effect at the next onFragmentShow or
     * onFragmentHide, not on the current screen.
     */
    fun setAgreementChecked(checked:Boolean){
        this.agreementChecked = checked
    }
}
