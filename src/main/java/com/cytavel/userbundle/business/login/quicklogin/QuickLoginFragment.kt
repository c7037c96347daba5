/*
 * Shows a one-tap phone-number login screen. Once the view exists, it shows the cached phone
 * number, decides from the module config and an experiment check which other login entries are
 * visible, and builds the agreement text with clickable spans. Taps pass two click throttles and
 * are then routed to the presenter. The presenter is built lazily and gets the attached context
 * again in onAttach. If the carrier check passes, a number prefetch runs and, on success,
 * refreshes the shown number from the same preferences key. A bottom popup lists login problems
 * and dims the window until it is dismissed.
 */
package com.cytavel.userbundle.business.login.quicklogin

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
import androidx.core.content.ContextCompat
import com.bumptech.glideMock.Glide
import com.cytavel.allpay.utils.SpannableString
import com.cytavel.atlas.utils.ClickThrottle
import com.cytavel.bundlelibrary.business.dialog.EasyBikePopWindow
import com.cytavel.bundlelibrary.business.fragments.BaseFragment
import com.cytavel.bundlelibrary.util.spannablestring.SpannableBuilder
import com.cytavel.sdkinit.CarrierChecker
import com.cytavel.mobtechauth.utils.MobTechAuthUtil
import com.cytavel.publicbundle.sp.SharedPrefsHelper
import com.cytavel.rentcar.R
import com.cytavel.user.service.actions.model.UserModuleInitConfig
import com.cytavel.userbundle.business.login.accountexception.loginProblems.adapter.ProblemAdapter
import com.cytavel.userbundle.business.login.accountexception.loginProblems.model.ProblemInfo
import com.cytavel.userbundle.business.login.quicklogin.presenter.PrefetchCallback
import com.cytavel.userbundle.business.login.quicklogin.presenter.QuickLoginPresenter
import com.cytavel.userbundle.business.login.quicklogin.presenter.QuickLoginPresenterImpl
import com.cytavel.userbundle.business.login.utils.ClickDebouncer
import com.cytavel.userbundle.business.login.utils.LoginEnvironmentUtils
import com.cytavel.userbundle.login.UserModuleConfigHolder
import com.cytavel.userbundle.login.WeChatLoginExperiment
import com.cytavel.userbundle.ubt.UserLoginUbt

class QuickLoginFragment : BaseFragment(), View.OnClickListener, QuickLoginPresenter.QuickLoginView {

    /**
     * requireContext throws before attach; onAttach's setContext call is normally the first
     * access, so the presenter is created once a context exists.
     */
    private val presenter: QuickLoginPresenter by lazy {
        QuickLoginPresenterImpl(requireContext(), this)
    }

    /**
     * Read once when the fragment is constructed. When it is null, the "== false" checks in
     * initViews leave their views visible, while the "== true" checks hide the WeChat and external
     * entries.
     */
    private var moduleConfig: UserModuleInitConfig? = UserModuleConfigHolder.instance.config

    /**
     * Set only in setupAgreementText. While it is null, no agreement text is built and onLogin
     * receives an empty string instead.
     */
    private var operatorType: String? = null

    /**
     * Dereferences view with !!, so it must run after the view is created; initViews calls it
     * last, after the phone number is filled in.
     */
    private fun setupAgreementText() {
        operatorType = MobTechAuthUtil.getQuickLoginPlatformOperatorType(view!!.findViewById<TextView>(R.id.agreementTv).context)
        // Falls back to R.color.tab_color_text_select when there is no config or its
        // protocolLinkColor is 0; otherwise the configured value is handed to both spans.
        val checkedNodeColor = if(moduleConfig != null && moduleConfig?.protocolLinkColor != 0){
            moduleConfig?.protocolLinkColor!!
        }else{
            R.color.tab_color_text_select
        }
        // The builder chains grey lead text, the masked operator entry and the legal-items entry
        // as clickable pieces, then grey closing text. The whole block is skipped when no operator
        // type was returned.
        operatorType?.let {
            val spannableStringBuilder = SpannableBuilder.of(resources.getText(R.string.login_quick_login_agreement_first_text))
                .foregroundColor(ContextCompat.getColor(view!!.findViewById<TextView>(R.id.agreementTv).context, R.color.user_color_879099))
                .append(presenter.maskPhone(it))
                .clickable(OperatorAgreementSpan(this,checkedNodeColor,context))
                .append(resources.getText(R.string.login_legal_items_hint))
                .clickable(PolicySpan(this, checkedNodeColor, context))
                .append(resources.getText(R.string.login_quick_login_agreement_end_text))
                .foregroundColor(ContextCompat.getColor(view!!.findViewById<TextView>(R.id.agreementTv).context, R.color.user_color_879099))
                .build()

            view?.apply {
                findViewById<TextView>(R.id.agreementTv)?.apply {
                    // The link movement method lets the clickable spans receive touches, and the
                    // transparent highlight hides the colored background that would otherwise
                    // flash when a span is tapped.
                    movementMethod = SpannableString.LinkMovement.instance()
                    text = spannableStringBuilder
                    highlightColor = ContextCompat.getColor(context, android.R.color.transparent)
                }
            }
        }
    }

    /**
     * Tapping the operator entry sends the operator type to presenter.setPhone. The span is only
     * built inside operatorType?.let, so the !! holds unless operatorType is later reset.
     */
    class OperatorAgreementSpan(
        private val fragment: QuickLoginFragment,
        color: Int,
        context: Context?
    ) : SpannableString.CommonClickSpan(context, color) {

        override fun onClick(widget: View) {
            fragment.presenter.setPhone(fragment.operatorType!!)
        }
    }

    /**
     * Tapping the legal-items entry calls presenter.onBackPressed.
     */
    class PolicySpan(
        private val fragment: QuickLoginFragment,
        color: Int,
        context: Context?
    ) : SpannableString.CommonClickSpan(context, color) {

        override fun onClick(widget: View) {
            fragment.presenter.onBackPressed()
        }
    }

    /**
     * The layout comes from another module's resource class, while the view ids come from R.
     */
    override fun getContentViewId(): Int = com.cytavel.hellobikeatlas.R.layout.user_view_quick_login_type

    /**
     * Only registers the presenter with the base fragment; listeners and view state are set up
     * later in onViewCreated.
     */
    override fun initView(rootView: View, savedInstanceState: Bundle?) {
        setPresenter(presenter)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        presenter.setContext(context)
    }

    /**
     * A click is dropped if either the per-fragment throttle or the shared ClickDebouncer rejects
     * it. Otherwise the clicked view is matched against fresh lookups by id, and a view that
     * matches no branch does nothing.
     */
    override fun onClick(v: View?) {
        if(!clickLimiter.isNotDoubleTap()){
            return
        }
        if (ClickDebouncer.isFastClick()) {
            return
        }
        when (v) {
            view?.findViewById<View>(R.id.changeLoginTypeTv) -> presenter.showProblems()
            view?.findViewById<View>(R.id.loginCloseIv) -> presenter.requestCode()
            view?.findViewById<View>(R.id.login_we_chat_iv) -> presenter.checkCaptcha()
            view?.findViewById<View>(R.id.loginTv) ->
                presenter.onLogin(view!!.findViewById<TextView>(R.id.quickLoginPhoneTv).text.toString(), operatorType.orEmpty())
            view?.findViewById<View>(R.id.login_ali_iv) -> presenter.loginWithCode()
            view?.findViewById<View>(R.id.protocolRl) -> presenter.loginWithPassword()
            view?.findViewById<View>(R.id.tv_login_problems) -> presenter.loadProblems()
            view?.findViewById<View>(R.id.login_external_iv) -> presenter.start()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Runs after super, so the presenter's input is cleared once the view is being torn down.
        presenter.clearInput()
    }

    override fun setLoading(loading: Boolean) {
        // Writes the flag straight into the button's enabled state; the !! means this must not be
        // called once the view is gone.
        view!!.findViewById<TextView>(R.id.loginTv).isEnabled = loading
    }

    override fun onFragmentShow() {
        super.onFragmentShow()
        arguments?.apply {
            // getBoolean returns false for a missing key, so the back icon is hidden unless the
            // arguments ask for it. The same bundle is then passed to presenter.restoreState.
            setBackIconVisible(getBoolean("isBackIconVisible"))
            presenter.restoreState(this)
        }
        UserLoginUbt.onUserPageViewEvent(context, page = "usr_onecheck")
        LoginEnvironmentUtils.setLastPage("usr_onecheck")
    }

    override fun onFragmentHide() {
        super.onFragmentHide()
        // Pairs with the page-view event in onFragmentShow under the same page name.
        UserLoginUbt.onUserPageViewOutEvent(context, page = "usr_onecheck")
    }

    override fun showIcon(drawable: Drawable) {
        // Does nothing if the view or the check icon is absent.
        view?.findViewById<ImageView>(R.id.protocolCheckIv)?.setImageDrawable(drawable)
    }

    override fun showProblemList(loginProblems: MutableList<ProblemInfo>) {
        // Inflated without a parent, so the popup's own size settings define the layout. If
        // context is null, the list gets no adapter.
        val layoutView = LayoutInflater.from(context).inflate(com.cytavel.hellobikeatlas.R.layout.login_problem_list_pop, null)

        layoutView.findViewById<ListView>(R.id.problem_lv).adapter = context?.let { ProblemAdapter(it, loginProblems) }

        // The popup is full width and wraps its height. Being focusable and outside-touchable, a
        // tap outside or the back key dismisses it, and every dismissal restores the window alpha
        // through the dismiss listener.
        EasyBikePopWindow.PopupWindowBuilder(context)
            .setSize(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            .setContentView(layoutView)
            .setFocusable(true)
            .setOutsideTouchable(true)
            .setOnDismissListener { restoreWindowAlpha(this) }
            .build()
            .apply {

                layoutView.findViewById<ImageView>(R.id.cancel_image).setOnClickListener {
                    dismissPopWindow(this,it)
                }
                showAtLocation(mActivity.window.decorView, Gravity.BOTTOM, 0, 0)
            }
        // Dimming happens after showAtLocation. Any dismissal path, including the cancel image,
        // undoes it through the dismiss listener.
        setWindowAlpha(0.6f)
    }

    private fun dismissPopWindow(popWindow: EasyBikePopWindow, view: View?) {
        // Only dismisses; the alpha is restored by the listener set in showProblemList.
        popWindow.dismiss()
    }

    private fun restoreWindowAlpha(fragment: QuickLoginFragment) {
        fragment.setWindowAlpha(1f)
    }

    // Dims the activity window while the problem list popup is shown.
    private fun setWindowAlpha(alpha: Float) {

        // The attributes are reassigned rather than only mutated, so the window picks up the new
        // alpha.
        mActivity.window.apply {
            attributes = attributes.apply {
                this.alpha = alpha
            }
        }.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
    }

    /**
     * Called from onViewCreated, so view is non-null throughout and the !! dereferences hold.
     */
    private fun initViews() {

        view!!.findViewById<View>(R.id.login_normal_iv).visibility = View.GONE
        view!!.findViewById<View>(R.id.login_ali_iv).visibility = View.VISIBLE

        // WeChat login shows only when the experiment check passes and the config explicitly
        // enables it. Its exposure event is logged only in that case.
        val useWeChat = WeChatLoginExperiment.isWeChatLoginEnabled(context, "202310161437187512", "202310161437187609", "202310161437187623")
                && moduleConfig?.useWeChatLogin == true

        view!!.findViewById<View>(R.id.login_we_chat_iv).visibility = if(useWeChat){
            UserLoginUbt.userModuleExpose(context, pageId = "component_default_page", moduleId = "usr_wechat_login", contentId = "usr_wechat_login")
            View.VISIBLE
        }else{
            View.GONE
        }
        view!!.findViewById<TextView>(R.id.loginTv).text = resources.getText(R.string.login_quick_login_submit)
        (view!!.findViewById<View>(R.id.loginTv)).setOnClickListener(this)
        view!!.findViewById<View>(R.id.changeLoginTypeTv).setOnClickListener(this)
        view!!.findViewById<ImageView>(R.id.loginCloseIv)?.setOnClickListener(this)
        view!!.findViewById<View>(R.id.login_ali_iv).setOnClickListener(this)
        view!!.findViewById<View>(R.id.protocolRl).setOnClickListener(this)
        view!!.findViewById<View>(R.id.login_we_chat_iv).setOnClickListener(this)
        // Hidden only when the config explicitly sets false; a null config keeps the problems
        // link.
        if(moduleConfig?.useLoginProblemView == false) {
            view!!.findViewById<TextView>(R.id.tv_login_problems)?.visibility = View.GONE
        }
        // With no config or Alipay enabled, the "more types" row stays and its exposure is logged.
        if(moduleConfig?.useAliPayLogin == false) {
            view!!.findViewById<View>(R.id.moreTypeLl)?.visibility = View.GONE
        }else{
            UserLoginUbt.userModuleExpose(
                context,
                pageId = "usr_onecheck",
                moduleId = "usr_click_alipay",
                contentId = "usr_click_alipay"
            )
        }
        // Applied only for a non-zero value. Here it goes through ContextCompat.getColor, so it is
        // treated as a color resource id.
        moduleConfig?.takeIf { it.protocolLinkColor != 0 }?.apply {
            view!!.findViewById<TextView>(R.id.changeLoginTypeTv)?.setTextColor(
                ContextCompat.getColor(
                    view!!.findViewById<TextView>(R.id.agreementTv).context,
                    this.protocolLinkColor
                )
            )
        }
        moduleConfig?.apply {
            loginButtonBgColor?.apply {
                view?.findViewById<TextView>(R.id.loginTv)?.background = this
            }
        }
        moduleConfig?.apply {
            protocolUncheckedCircleImage?.apply {
                view?.findViewById<ImageView>(R.id.protocolCheckIv)?.setImageDrawable(this)
            }
        }

        // The external icon image is loaded whether or not the entry ends up visible.
        view?.findViewById<ImageView>(R.id.login_external_iv)?.apply {
            Glide.with(this@QuickLoginFragment.context).load("https://resource.example/login_icon_v2@3x.png").into(this)
        }

        // This can show moreTypeLl again after the Alipay step hid it. For example, useAliPayLogin
        // false with useExternalLogin true leaves the row visible with only the external icon.
        if(moduleConfig?.useExternalLogin == true){
            view!!.findViewById<ImageView>(R.id.login_external_iv)?.visibility = View.VISIBLE
            view!!.findViewById<View>(R.id.moreTypeLl)?.visibility = View.VISIBLE
        }else{
            view!!.findViewById<ImageView>(R.id.login_external_iv)?.visibility = View.GONE
        }

        view?.findViewById<ImageView>(R.id.login_external_iv)?.setOnClickListener(this)

        view!!.findViewById<TextView>(R.id.tv_login_problems)?.setOnClickListener(this)

        // The prefetch runs only after the carrier check. A failure logs the error code, message,
        // login guid and duration; a success logs a result and re-reads the cached number.
        if(CarrierChecker.isVerified()) {
            UserLoginUbt.userModuleExpose(context, pageId = "usr_onecheck", moduleId = "usr_Prefetch_number", contentId = "usr_Prefetch_number")
            QuickLoginChecker.checkPrefetch(context, object : PrefetchCallback {
                override fun onFailure(errorCode: String?, msg: String?) {
                    UserLoginUbt.userResultExpose(
                        context,
                        UserLoginUbt.loginGuid, loginResult = "false",
                        failureReasonCode = errorCode,
                        failureReason = msg, pageId = "usr_onecheck", moduleId = "usr_Prefetch_result", contentId = "usr_Prefetch_result", loginDuration = UserLoginUbt.getLoginDuration()
                    )
                }

                override fun onSuccess() {
                    UserLoginUbt.userResultExpose(
                        context,
                        loginResult = "true",
                        pageId = "usr_onecheck", moduleId = "usr_Prefetch_result", contentId = "usr_Prefetch_result")
                    context?.let {
                        val mobile = SharedPrefsHelper.getInstance(it, "sp_user_login_quick_login").getStringOrNull("user_login_quick_login_phone")
                        // Updates the number only when the stored value differs from what is
                        // shown.
                        if(view?.findViewById<TextView>(R.id.quickLoginPhoneTv)?.text != mobile){
                            view?.findViewById<TextView>(R.id.quickLoginPhoneTv)?.text = mobile
                        }
                    }
                }
            })
        }

        // The cached number, which may be null, is shown right away without waiting for the
        // prefetch result.
        view!!.findViewById<TextView>(R.id.quickLoginPhoneTv).text = SharedPrefsHelper.getInstance(context, "sp_user_login_quick_login")
            .getStringOrNull("user_login_quick_login_phone")
        setupAgreementText()

        // Both exposures are logged on every view creation, whatever the prefetch outcome.
        UserLoginUbt.userModuleExpose(context, pageId = "usr_onecheck", moduleId = "usr_Switch_numbers", contentId = "usr_Switch_numbers")
        UserLoginUbt.userModuleExpose(context, pageId = "usr_onecheck", moduleId = "usr_One_click_login", contentId = "usr_One_click_login")
    }

    private fun setBackIconVisible(boolean: Boolean?) {
        // A null argument leaves the back icon's visibility unchanged.
        if(boolean != null)
            view?.findViewById<ImageView>(R.id.loginBackIv)?.visibility = if(boolean) View.VISIBLE else View.GONE
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // initViews runs after super, once the view and this fragment's fields are ready.
        initViews()
    }

    override fun finish() {
        // Does nothing when mActivity is null.
        mActivity?.finish()
    }

    /**
     * Created with the fragment instance, so it exists before any listener that uses it is
     * registered in onViewCreated.
     */
    private val clickLimiter = ClickThrottle()
}
