/*
 * Shows a login page that offers to sign back in to the account cached by AccountSwitchCache,
 * labelled by the login type that account used before. onViewCreated runs bindUserInfo, which
 * checks the cached user and config, then fills in the avatar, phone and agreement text, shows or
 * hides the icons for other login options, and sets click listeners. After that it records the
 * type through updateLoginTypeText. If the cached data is unusable, or the type is neither 2 nor
 * 4, control goes to the presenter's quick-login flow instead. Clicks are debounced and routed to
 * presenter methods, and the presenter calls back through showProtocolCheckIcon, showLoginProblems
 * and finish.
 */
package com.cytavel.userbundle.business.login.preferencelogin

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.text.TextUtils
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
import com.cytavel.rentcar.R
import com.cytavel.user.service.actions.model.UserModuleInitConfig
import com.cytavel.userbundle.business.account.switchaccount.store.AccountSwitchCache
import com.cytavel.userbundle.business.login.accountexception.loginProblems.adapter.ProblemAdapter
import com.cytavel.userbundle.business.login.accountexception.loginProblems.model.ProblemInfo
import com.cytavel.userbundle.business.login.preferencelogin.presenter.PreferenceLoginContract
import com.cytavel.userbundle.business.login.preferencelogin.presenter.PreferenceLoginPresenter
import com.cytavel.userbundle.business.login.utils.ClickDebouncer
import com.cytavel.userbundle.business.login.utils.LoginEnvironmentUtils
import com.cytavel.userbundle.login.UserModuleConfigHolder
import com.cytavel.userbundle.login.WeChatLoginExperiment
import com.cytavel.userbundle.ubt.UserLoginUbt

/**
 * 偏好登录页
 */
class PreferenceLoginFragment : BaseFragment(), View.OnClickListener, PreferenceLoginContract.PreferenceLoginView {

    /**
     * lazy caches whatever the first access returns, so if the context is null on that first
     * access, the presenter stays null for the fragment's life and every presenter?. call becomes
     * a no-op.
     */
    private val presenter by lazy { context?.let { PreferenceLoginPresenter(it, this) } }
    private val clickThrottle = ClickThrottle()

    /**
     * 0 means no type has been recorded, and onFragmentShow and onFragmentHide then skip their
     * events; bindUserInfo never passes 0, since it falls back to quick login first.
     */
    private var mLoginType = 0
    private var mModuleConfig: UserModuleInitConfig? = null

    /**
     * 调整Activity的窗口透明度
     *
     * @param alpha 透明度
     */
    private fun setWindowAlpha(alpha: Float) {
        // The window attributes are read, changed and written back, because changing the field
        // alone does not apply it to the window; showLoginProblems dims with 0.6 and the popup's
        // dismiss listener restores 1.
        val windowLayoutParams = mActivity.window.attributes
        windowLayoutParams.alpha = alpha
        mActivity.window.attributes = windowLayoutParams
        mActivity.window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
    }

    /**
     * 更新登录按钮文案
     */
    private fun updateLoginTypeText(type: Int) {
        // The type is stored before the branch, so an unsupported value such as 1 is still kept;
        // the show and hide events then report it with an empty name.
        mLoginType = type
        when (mLoginType) {
            2 -> {
                view?.findViewById<TextView>(R.id.preference_login_tv)?.text = "登录该账号（支付宝登录）"
            }
            4 -> {
                view?.findViewById<TextView>(R.id.preference_login_tv)?.text = "登录该账号（微信登录）"
            }
            else -> {
                presenter?.startQuickLoginFlow()
                return
            }
        }
    }

    /**
     * 设置头像
     */
    private fun setHeadImage(headPortrait: String?, sex: Int?) {
        // Returns quietly when the view or the avatar image is not present.
        val headIv = view?.findViewById<ImageView>(R.id.user_preference_head_iv) ?: return
        // The sex-based default is set first so something shows even when no portrait URL exists
        // or the remote load fails; for example, sex null gives the neutral image.
        headIv.setImageResource(
            when (sex) {
                0 -> R.drawable.user_headimg_man
                1 -> R.drawable.user_headimg_woman
                else -> R.drawable.user_headimg_nuetral
            }
        )
        // An empty or null URL keeps the default image and skips the remote load.
        if (TextUtils.isEmpty(headPortrait)) return
        context?.let { Glide.with(it).load(headPortrait).into(headIv) }
    }

    /**
     * 绑定用户信息
     */
    private fun bindUserInfo() {
        context?.let {
            val useInfo = AccountSwitchCache.getCurrentUserDetail(it)
            // Without a cached user there is nothing to offer, so the page hands off to the
            // presenter's quick-login flow.
            if (useInfo == null) {
                presenter?.startQuickLoginFlow()
                return
            }
            val loginInfo = useInfo.loginInfo
            val mineInfo = useInfo.mineInfo
            // The page needs a known previous login type and a phone number to display; missing
            // either one sends it to quick login.
            if (loginInfo == null || mineInfo == null || loginInfo.loginType == 0 || TextUtils.isEmpty(mineInfo.mobilePhone)) {
                presenter?.startQuickLoginFlow()
                return
            }
            mModuleConfig = UserModuleConfigHolder.getConfig()
            // The experiment result is combined with the config flag to decide whether the WeChat
            // icon is shown.
            val wechatLoginExperiment = WeChatLoginExperiment.isWeChatLoginEnabled(it, "202310161437187512", "202310161437187609", "202310161437187623")
            // The icon for the type the account already used is hidden, because the main button
            // covers it; for example, loginType 4 hides this icon, while type 2 hides the one
            // below.
            view?.findViewById<ImageView>(R.id.login_we_chat_iv)!!.visibility =
                if (wechatLoginExperiment && loginInfo.loginType != 4 && mModuleConfig?.useWeChatLogin == true) View.VISIBLE else View.GONE
            view?.findViewById<ImageView>(R.id.login_ali_iv)!!.visibility =
                if (loginInfo.loginType != 2 && mModuleConfig?.useAliPayLogin == true) View.VISIBLE else View.GONE

            // The unchecked agreement icon comes from the config; later the presenter can replace
            // it through showProtocolCheckIcon.
            mModuleConfig?.protocolUncheckedCircleImage?.let { drawable -> view?.findViewById<ImageView>(R.id.preference_protocol_check_iv)?.setImageDrawable(drawable) }
            view?.findViewById<ImageView>(R.id.loginTitleIv)?.visibility = View.GONE
            view?.findViewById<View>(R.id.user_view_bg_ll)?.visibility = View.GONE
            view?.findViewById<ImageView>(R.id.user_view_transition_bg_iv)?.apply {
                visibility = View.VISIBLE
                setBackgroundResource(0)
                scaleType = ImageView.ScaleType.FIT_XY
                Glide.with(it)
                    .load("https://resource.example/user_perference_transition.png")
                    .dontAnimate().into(this)
            }
            setHeadImage(mineInfo.headPortrait, mineInfo.sex)
            view?.findViewById<TextView>(R.id.user_preference_phone_tv)?.text = mineInfo.mobilePhone
            bindAgreement()
            view?.findViewById<ImageView>(R.id.user_preference_head_bg_iv)?.let { bgImage ->
                Glide.with(it)
                    .load("https://resource.example/user_perference_head_shadow.png")
                    .into(bgImage)
                view?.findViewById<ImageView>(R.id.user_preference_head_bg_iv)?.visibility = View.VISIBLE
            }
            // The config is read again here, so the checks below use the latest holder value.
            mModuleConfig = UserModuleConfigHolder.getConfig()
            if (mModuleConfig?.useLoginProblemView == false) {
                view?.findViewById<TextView>(R.id.preference_login_problems_tv)?.visibility = View.GONE
            }
            //登录按钮背景色
            mModuleConfig?.loginButtonBgColor?.let { drawable -> view?.findViewById<ConstraintLayout>(R.id.preference_login_bt_ll)?.background = drawable }
            // 注册点击事件
            view?.findViewById<ConstraintLayout>(R.id.preference_login_bt_ll)?.setOnClickListener(this)
            view?.findViewById<ImageView>(R.id.loginCloseIv)?.setOnClickListener(this) //关闭
            view?.findViewById<RelativeLayout>(R.id.preference_protocol_rl)?.setOnClickListener(this) //同意协议
            view?.findViewById<ImageView>(R.id.login_we_chat_iv)?.setOnClickListener(this) //微信登录
            view?.findViewById<ImageView>(R.id.login_ali_iv)?.setOnClickListener(this) //支付宝登录
            view?.findViewById<ImageView>(R.id.login_normal_iv)?.setOnClickListener(this) //正常登录
            view?.findViewById<TextView>(R.id.preference_login_problems_tv)?.setOnClickListener(this) //常见问题

            // This runs last, so the quick-login fallback for unsupported types happens only after
            // the whole page has been bound.
            updateLoginTypeText(loginInfo.loginType)
        }
    }

    /**
     * 绑定用户协议
     */
    private fun bindAgreement() {
        val tvAgreement = view?.findViewById<TextView>(R.id.preference_agreement_tv) ?: return
        var color = R.color.tab_color_text_select
        // A non-zero protocolLinkColor from the config replaces the default link colour resource.
        if (mModuleConfig != null && mModuleConfig?.protocolLinkColor != 0) {
            color = mModuleConfig?.protocolLinkColor!!
        }
        // The hint text is built in grey, followed by the legal items text, whose click span
        // passes the config's protocol link to presenter.showLoginError.
        val builder = SpannableBuilder.create(tvAgreement.resources.getText(R.string.tishi_info_01))
            .setColor(ContextCompat.getColor(view?.findViewById<TextView>(R.id.preference_agreement_tv)!!.context, R.color.user_color_879099))
            .append(tvAgreement.resources.getText(R.string.login_legal_items_hint))
            .setClickSpan(object : CommonClickSpan(tvAgreement.context, color) {
                override fun onClick(widget: View) {
                    presenter?.showLoginError(mModuleConfig?.loginProtocolLink)
                }
            })
            .setColor(ContextCompat.getColor(view?.findViewById<TextView>(R.id.preference_agreement_tv)!!.context, R.color.user_color_879099))
            .build()
        // A TextView delivers clicks to its clickable spans only when it has a suitable movement
        // method, and the transparent highlight stops the tapped span from flashing.
        tvAgreement.movementMethod = LinkMovementHelper.getMovementMethod()
        tvAgreement.text = builder
        tvAgreement.highlightColor = ContextCompat.getColor(tvAgreement.context, android.R.color.transparent)
    }

    /**
     * 同意用户协议图标
     *
     * @param drawable 图标
     */
    override fun showProtocolCheckIcon(drawable: Drawable) {
        view?.findViewById<ImageView>(R.id.preference_protocol_check_iv)?.setImageDrawable(drawable)
    }

    /**
     * 登录常见问题列表
     *
     * @param loginProblems 问题列表
     */
    @SuppressLint("InflateParams")
    override fun showLoginProblems(loginProblems: MutableList<ProblemInfo>) {
        // The view is inflated with no parent, which is why the lint warning is suppressed.
        val layout = LayoutInflater.from(context).inflate(com.cytavel.hellobikeatlas.R.layout.login_problem_list_pop, null)
        val problemAdapter = context?.let { ProblemAdapter(it, loginProblems) }
        layout.findViewById<ListView>(R.id.problem_lv).adapter = problemAdapter

        // The popup spans the screen width and is shown at the bottom; tapping outside it or on
        // the cancel image dismisses it, and the dismiss listener then undims the window.
        val window = EasyBikePopWindow.PopupWindowBuilder(context)
            .setSize(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            .setContentView(layout)
            .setFocusable(true)
            .setOutsideTouchable(true)
            .setOnDismissListener { setWindowAlpha(1f) }
            .build()

        layout.findViewById<ImageView>(R.id.cancel_image).setOnClickListener { window.dismiss() }
        window.showAtLocation(mActivity.window.decorView, Gravity.BOTTOM, 0, 0)
        // The window is dimmed after the popup is shown.
        setWindowAlpha(0.6f)
    }

    /**
     * 关闭登录页
     */
    override fun finish() {
        mActivity?.finish()
    }

    override fun getContentViewId(): Int = com.cytavel.hellobikeatlas.R.layout.user_view_preference_login_type

    override fun initView(rootView: View, savedInstanceState: Bundle?) {
        // Registers the presenter with BaseFragment, but only if it could be created.
        presenter?.let { setPresenter(it) }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Gives the presenter the context it was attached with; this is also the first access of
        // the lazy presenter.
        presenter?.attachLoginView(context)
    }

    /**
     * 控件点击
     */
    override fun onClick(v: View) {
        // A click must pass both the throttle and the fast-click check; either one can drop it.
        if (!clickThrottle.isNotDoubleTap()) return
        if (ClickDebouncer.isFastClick()) return
        // The clicked view is compared with fresh lookups of each id, and the first match wins; a
        // view that matches no id is ignored.
        when (v) {
            this.view?.findViewById<View>(R.id.login_ali_iv) -> presenter?.showAlipayDialog()
            this.view?.findViewById<View>(R.id.loginCloseIv) -> presenter?.dismissDialogs()
            this.view?.findViewById<View>(R.id.login_normal_iv) -> presenter?.onProtocolClick()
            this.view?.findViewById<View>(R.id.login_we_chat_iv) -> presenter?.showWeChatDialog()
            this.view?.findViewById<View>(R.id.preference_login_problems_tv) -> presenter?.loadLoginProblems()
            this.view?.findViewById<View>(R.id.preference_protocol_rl) -> presenter?.toggleProtocolCheck()
            this.view?.findViewById<View>(R.id.preference_login_bt_ll) -> {
                val phone = this.view?.findViewById<TextView>(R.id.user_preference_phone_tv)
                // The displayed phone text and the stored login type are the inputs for the login
                // action.
                presenter?.onLoginTypeClick(phone?.text.toString(), mLoginType)
            }

        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Detaches the views from the presenter so it no longer calls back into this destroyed
        // fragment.
        presenter?.clearViews()
    }

    override fun onFragmentHide() {
        super.onFragmentHide()
        // The type-to-label mapping is the same as in onFragmentShow, so the hide and show events
        // can be paired.
        if (mLoginType != 0) {
            val loginTypeName = when (mLoginType) {
                2 -> "支付宝 "
                4 -> "微信登录"
                else -> ""
            }
            UserLoginUbt.onUserPageViewOutEvent(
                context, null, "usr_sug_preferred_login_type",
                loginTypeName, null, null
            )
        }
    }

    override fun onFragmentShow() {
        super.onFragmentShow()
        // Page view and exposure events are reported only after a type has been recorded.
        if (mLoginType != 0) {
            val loginTypeName = when (mLoginType) {
                2 -> "支付宝 "
                4 -> "微信登录"
                else -> ""
            }
            UserLoginUbt.onUserPageViewEvent(
                context, null, "usr_sug_preferred_login_type", loginTypeName, null, null
            )
            UserLoginUbt.userModuleExpose(
                context, null, loginTypeName, null, "usr_sug_preferred_login_type", "usr_login_this_account", "usr_login_this_account", null, null
            )
            // Records this page as the last login page visited.
            LoginEnvironmentUtils.setLastPage("usr_sug_preferred_login_type")
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // bindUserInfo runs here because it relies on view lookups, some of them with !!, which
        // need the created view.
        bindUserInfo()
    }
}
