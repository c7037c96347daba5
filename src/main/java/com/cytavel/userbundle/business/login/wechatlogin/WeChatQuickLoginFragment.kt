/*
 * Shows the WeChat quick-login screen and passes every user action to a presenter that does the
 * actual login work. The presenter is created lazily and given this fragment as its
 * LoginProblemsView. It gets a context in onAttach and is released in onDestroyView. bindViews
 * reads the module config once to decide which alternative login icons and links appear, then
 * builds the clickable agreement text. Clicks pass two throttles and are then matched against
 * views in the layout to choose a presenter call. onFragmentShow and onFragmentHide report page
 * events, and onFragmentShow also applies the fragment arguments.
 */
package com.cytavel.userbundle.business.login.wechatlogin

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
import com.cytavel.rentcar.R
import com.cytavel.user.service.actions.model.UserModuleInitConfig
import com.cytavel.userbundle.business.login.accountexception.loginProblems.adapter.ProblemAdapter
import com.cytavel.userbundle.business.login.accountexception.loginProblems.model.ProblemInfo
import com.cytavel.userbundle.business.login.utils.ClickDebouncer
import com.cytavel.userbundle.business.login.utils.LoginEnvironmentUtils
import com.cytavel.userbundle.business.login.wechatlogin.presenter.LoginProblemsContract
import com.cytavel.userbundle.business.login.wechatlogin.presenter.WeChatLoginPresenter3
import com.cytavel.userbundle.login.UserModuleConfigHolder
import com.cytavel.userbundle.ubt.UserLoginUbt

/**
 * Implements the view contract that the presenter is constructed with, so the presenter can update
 * the checkbox icon and open the problem popup.
 */
class WeChatQuickLoginFragment : BaseFragment(), View.OnClickListener,
    LoginProblemsContract.LoginProblemsView {

    /**
     * Stays null until bindViews assigns it, and setupAgreementText reads it only after that
     * assignment. ProtocolClickSpan reads it when tapped, so a missing config gives a null link.
     */
    private var userConfig: UserModuleInitConfig? = null
    /**
     * Lazy because the constructor needs requireContext(). Its first use in onAttach comes after
     * super.onAttach, when a context exists.
     */
    private val presenter by lazy { WeChatLoginPresenter3(requireContext(), this) }
    /**
     * A per-fragment throttle, checked in onClick before the shared ClickDebouncer.
     */
    private val clickGuard = ClickThrottle()

    override fun getContentViewId(): Int {
        return com.cytavel.hellobikeatlas.R.layout.user_view_wechat_quick_login_type
    }

    override fun initView(rootView: View, savedInstanceState: Bundle?) {
        setPresenter(presenter)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Placed after super.onAttach so the lazy initializer's requireContext() succeeds.
        presenter.attachListener(context)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs here because bindViews dereferences view!!, which is set only once onCreateView has
        // returned.
        bindViews()
    }

    /**
     * 绑定所有UI控件点击事件，加载控件图片资源
     */
    private fun bindViews() {
        // view!! throws if the view is gone. The normal-login icon is always shown and the WeChat
        // icon is always hidden on this screen.
        view!!.findViewById<ImageView>(R.id.login_normal_iv).visibility = View.VISIBLE
        view!!.findViewById<ImageView>(R.id.login_we_chat_iv).visibility =
            View.GONE
        view?.findViewById<TextView?>(R.id.wechat_login_tv)?.text =
            resources.getText(R.string.login_wechat_login_submit)
        view?.findViewById<ConstraintLayout?>(R.id.wechat_login_bt_ll)
            ?.setOnClickListener(this)
        view?.findViewById<ImageView?>(R.id.loginCloseIv)?.setOnClickListener(this)
        view?.findViewById<ImageView?>(R.id.login_normal_iv)?.setOnClickListener(this)
        view?.findViewById<View?>(R.id.wechat_protocol_rl)?.setOnClickListener(this)
        view?.findViewById<ImageView?>(R.id.login_ali_iv)?.setOnClickListener(this)
        // The remote button image loads only while a context is attached.
        context?.let {
            view?.findViewById<ImageView?>(R.id.wechat_login_ali_iv)?.let { imageView ->
                Glide.with(it).load("https://static.example/user_icon_login_button_wechat.png").into(imageView)
            }
        }

        this.userConfig = UserModuleConfigHolder.getConfig()
        // Only an explicit false hides the problems link, so a null config leaves it visible.
        if (userConfig?.useLoginProblemView == false) {
            view?.findViewById<TextView?>(R.id.tv_wechat_login_problems)?.visibility =
                View.GONE
        }
        // The opposite rule from the problems link: only an explicit true shows the Alipay icon,
        // so a null config hides it.
        view!!.findViewById<ImageView>(R.id.login_ali_iv).visibility =
            if (userConfig?.useAliPayLogin == true) View.VISIBLE else View.GONE
        // Replaces the layout's unchecked checkbox image; setProblemIcon can swap it later.
        userConfig?.protocolUncheckedCircleImage?.let {
            view?.findViewById<ImageView?>(R.id.wechat_protocol_check_iv)?.setImageDrawable(it)
        }

        view?.findViewById<TextView?>(R.id.tv_wechat_login_problems)?.setOnClickListener(this)
        setupAgreementText()

        // The image loads whether or not the icon ends up hidden below.
        view?.findViewById<ImageView?>(R.id.login_external_iv)?.let {
            Glide.with(requireContext()).load("https://static.example/login_icon_hello_v2@3x.png").into(it)
        }
        if (userConfig?.useExternalLogin == true) {
            view?.findViewById<ImageView?>(R.id.login_external_iv)?.visibility = View.VISIBLE
            // moreTypeLl is only ever made visible here, never hidden, so in the else case it
            // keeps whatever state the layout gives it.
            view?.findViewById<View?>(R.id.moreTypeLl)?.visibility = View.VISIBLE
        } else {
            view?.findViewById<ImageView?>(R.id.login_external_iv)?.visibility = View.GONE
        }
        view?.findViewById<ImageView?>(R.id.login_external_iv)?.setOnClickListener(this)
    }

    /**
     * 设置协议链接，并根据配置改变颜色，同时监听协议的点击事件
     */
    private fun setupAgreementText() {
        // Falls back to this resource when the config is null or its protocolLinkColor is 0; a
        // config with color 0 keeps the default.
        var color = R.color.tab_color_text_select
        if (this.userConfig != null && this.userConfig?.protocolLinkColor != 0) {
            color = this.userConfig?.protocolLinkColor!!
        }

        val agreementView = view!!.findViewById<TextView>(R.id.wechat_agreement_tv)
        // The hint text and the appended legal-items text are both grey; the click span carrying
        // the link color is attached after the appended items text.
        val legalSpannable = SpannableBuilder.of(resources.getText(R.string.tishi_info_01))
            .foregroundColor(ContextCompat.getColor(agreementView.context, R.color.user_color_879099))
            .append(resources.getText(R.string.login_legal_items_hint))
            .clickSpan(ProtocolClickSpan(context, color))
            .foregroundColor(ContextCompat.getColor(agreementView.context, R.color.user_color_879099))
            .build()
        view?.findViewById<TextView?>(R.id.wechat_agreement_tv)?.let {
            // A link movement method is needed for the ClickableSpan to receive taps, and the
            // transparent highlight stops a colored box appearing on press.
            it.movementMethod =
                LinkMovementHelper.getMovementMethod()
            it.text = legalSpannable
            it.highlightColor = ContextCompat.getColor(it.context, android.R.color.transparent)
        }
    }

    /**
     * 显示协议复选框的选中状态
     */
    override fun setProblemIcon(drawable: Drawable) {
        view?.findViewById<ImageView?>(R.id.wechat_protocol_check_iv)?.setImageDrawable(drawable)
    }

    /**
     * 显示登录问题列表弹窗
     * @param loginProblems 登录问题模型列表
     */
    override fun showProblemList(loginProblems: MutableList<ProblemInfo>) {
        // Inflated with a null parent because the popup window hosts this view.
        val contentView = LayoutInflater.from(this.requireContext())
            .inflate(com.cytavel.hellobikeatlas.R.layout.login_problem_list_pop, null) //加载登录问题列表控件

        //准备问题适配器并绑定控件
        val localAdapter = context?.let { ProblemAdapter(it, loginProblems) }
        contentView.findViewById<ListView>(R.id.problem_lv).setAdapter(localAdapter)

        //新建问题弹窗，并监听窗口关闭事件
        val ppw = EasyBikePopWindow.PopupWindowBuilder(context)
            .setSize(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            .setContentView(contentView)
            .setFocusable(true)
            .setOutsideTouchable(true)
            .setOnDismissListener { this.setWindowAlpha(1.0f) }
            .build()
        contentView.findViewById<ImageView>(R.id.cancel_image)
            .setOnClickListener { onCancelClick(ppw, it) }

        // The window is dimmed to 0.6 only after the popup is shown at the bottom of the
        // activity's decor view.
        ppw.showAtLocation(mActivity.window.decorView, Gravity.BOTTOM, 0, 0)
        setWindowAlpha(0.6f)
    }

    /**
     * 调节窗口透明度
     * @param f 透明度
     */
    private fun setWindowAlpha(f: Float) {
        // The attributes must be written back for the window to apply the new alpha.
        // FLAG_DIM_BEHIND is added on every call, including the restore to 1.0.
        val layoutParams = mActivity.window.attributes
        layoutParams.alpha = f
        mActivity.window.attributes = layoutParams
        mActivity.window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
    }

    /**
     * 关闭问题弹窗方法
     * @param popupWindow 问题弹窗
     * @param view 关闭问题窗口按钮
     */
    private fun onCancelClick(popupWindow: EasyBikePopWindow, view: View) {
        popupWindow.dismiss()
    }

    override fun finish() {
        // Does nothing when mActivity is null.
        mActivity?.finish()
    }

    override fun onClick(view: View?) {
        // Two independent guards; a tap rejected by either one is dropped.
        if (!clickGuard.isNotDoubleTap()) {
            return
        }
        if (ClickDebouncer.isFastClick() || view == null) {
            return
        }

        // Each branch looks its view up again and compares by equality, in order. A view not found
        // in this layout falls through to else.
        when (view) {
            this.view?.findViewById<View>(R.id.wechat_login_bt_ll) -> {
                presenter.onWeChatLoginClick()
            }

            this.view?.findViewById<View>(R.id.loginCloseIv) -> {
                presenter.onLoginCancelled()
            }

            this.view?.findViewById<View>(R.id.wechat_protocol_rl) -> {
                presenter.toggleProtocolCheck()
            }

            this.view?.findViewById<View>(R.id.login_normal_iv) -> {
                presenter.onNormalLogin()
            }

            this.view?.findViewById<View>(R.id.tv_wechat_login_problems) -> {
                presenter.loadLoginProblems()
            }

            this.view?.findViewById<View>(R.id.login_ali_iv) -> {
                // The Alipay icon is routed to onProtocolRequired rather than to a dedicated
                // Alipay call.
                presenter.onProtocolRequired()
            }

            this.view?.findViewById<View>(R.id.login_external_iv) -> {
                presenter.showRetryDialog()
            }

            else -> Unit
        }
    }
    override fun onDestroyView() {
        super.onDestroyView()
        // The presenter is released when the view goes, although the lazy instance itself lives on
        // with the fragment.
        presenter.release()
    }

    /**
     * 界面显示时执行逻辑：上报曝光与页面事件，并根据参数设置返回键显隐
     */
    override fun onFragmentShow() {
        super.onFragmentShow()
        // Exposure and page-view events use the same page ids as the leave event in
        // onFragmentHide.
        UserLoginUbt.userModuleExpose(
            context, null, "wechat", null,
            "usr_sug_third_account", "usr_third_acount_login",
            "usr_third_acount_login", null, null
        )
        UserLoginUbt.onUserPageViewEvent(
            context, null,
            "usr_sug_third_account", "wechat", null, null
        )
        // Records this screen as the last login page shown.
        LoginEnvironmentUtils.setLastPage("wechat")
        // A missing isBackIconVisible key reads as false, which hides the back icon; the presenter
        // then restores its own state from the same bundle.
        arguments?.let { bundle ->
            setBackIconVisible(bundle.getBoolean("isBackIconVisible"))
            presenter.restoreState(bundle)
        }
    }

    /**
     * 设置标题返回键显隐
     *
     * @param value true为显示，否则隐藏
     */
    private fun setBackIconVisible(value: Boolean?) {
        // The call site passes a non-null Boolean, so the null branch is not reached from
        // onFragmentShow.
        value?.let { view?.findViewById<ImageView?>(R.id.loginBackIv)?.visibility = if (it) View.VISIBLE else View.GONE }
    }

    /**
     * 界面被隐藏时执行的逻辑：上报页面离开事件
     */
    override fun onFragmentHide() {
        super.onFragmentHide()
        // Mirrors the page-view event sent in onFragmentShow, with the same ids.
        UserLoginUbt.onUserPageViewOutEvent(
            context, null,
            "usr_sug_third_account", "wechat", null, null
        )
    }

    /**
     * Inner so it can reach presenter and userConfig. A tap opens loginProtocolLink, which is null
     * when no config was loaded.
     */
    inner class ProtocolClickSpan(context: Context?, color: Int) : CommonClickSpan(context, color) {
        override fun onClick(widget: View) {
            presenter.openUrl(userConfig?.loginProtocolLink)
        }
    }
}
