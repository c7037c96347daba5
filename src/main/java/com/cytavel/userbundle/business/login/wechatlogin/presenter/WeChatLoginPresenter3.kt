/*
 * Runs the WeChat sign-in screen's agreement gate and loads its login-problems list. WeChat taps
 * and protocol prompts first check protocolChecked. While it is false, they build a confirmation
 * dialog once and show it; confirming the dialog flips the flag through toggleProtocolCheck and
 * then resumes the matching LoginActivity flow. The problem list is fetched in a coroutine and
 * passed either to the view or to onFailed. After login, the wrapped LoginPresenter's jump-page
 * listener handles navigation, while cancel and normal-login requests go to the ILoginCallback
 * stored by attachListener.
 */
package com.cytavel.userbundle.business.login.wechatlogin.presenter

import android.content.Context
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.text.TextUtils
import com.cytavel.bundlelibrary.business.dialog.EasyBikeDialog
import com.cytavel.bundlelibrary.business.presenter.impl.BasePresenter
import com.cytavel.bundlelibrary.util.IntentNavigator
import com.cytavel.networking.http.core.awaitHiResponse
import com.cytavel.rentcar.R
import com.cytavel.ui.app.dialog.HMUILoadingDialog
import com.cytavel.user.service.actions.model.UserModuleInitConfig
import com.cytavel.userbundle.business.changemobile.model.api.UserConfigApolloAction
import com.cytavel.userbundle.business.login.LoginActivity
import com.cytavel.userbundle.business.login.accountexception.loginProblems.model.ProblemInfo
import com.cytavel.userbundle.business.login.api.LoginApi
import com.cytavel.userbundle.business.login.listener.ILoginCallback
import com.cytavel.userbundle.business.login.manager.LoginActivityManager
import com.cytavel.userbundle.business.login.model.entity.LoginStrategy
import com.cytavel.userbundle.business.login.presenter2.LoginPresenter
import com.cytavel.userbundle.business.login.presenter2.LoginView
import com.cytavel.userbundle.business.login.utils.LoginProtocolHelper
import com.cytavel.userbundle.business.login.view.CantCancelLoadingDialogHelper
import com.cytavel.userbundle.environment.ServerRouteHelper
import com.cytavel.userbundle.login.UserModuleConfigHolder
import com.cytavel.userbundle.service.PlatformServiceLocator
import com.cytavel.userbundle.ubt.UserLoginUbt
import com.cytavel.router.ServiceRouter
import kotlinx.coroutines.launch

/**
 * The view is nulled by release, and every view call goes through getView() with a safe call, so
 * view updates do nothing after release.
 */
class WeChatLoginPresenter3(context: Context, private var view: LoginProblemsContract.LoginProblemsView?) : BasePresenter(context, view), LoginProblemsContract {
    /**
     * Shares this presenter's view, cast to LoginView.LoginPage; the init block below forces its
     * creation during construction.
     */
    private val loginPresenterLazy: LoginPresenter by lazy {
        LoginPresenter(
            context,
            getView() as LoginView.LoginPage?
        )
    }
    /**
     * Read once at construction; its checked and unchecked images, when present, take priority
     * over the bundled drawables in toggleProtocolCheck.
     */
    private val moduleInitConfig: UserModuleInitConfig? = UserModuleConfigHolder.getConfig()

    /**
     * The listener reads fromTokenInvalid and the loading dialog only when it fires, which matters
     * because fields declared below this block get their initial values after it runs. It finishes
     * every login activity, hides the loading dialog, and opens home only if restoreState recorded
     * a token-invalid entry.
     */
    init {
        // 回调时隐藏加载框，从 token 失效进入时跳转首页
        getLoginPresenter().setJumpPageListener {
            LoginActivityManager.getInstance().finishAll()
            CantCancelLoadingDialogHelper.hideLoading(context, getLoadingDialog())
            if (fromTokenInvalid) {
                ServiceRouter.build(context, "/app/home").start()
            }
        }
    }

    private val loadingDialogLazy: HMUILoadingDialog by lazy {
        CantCancelLoadingDialogHelper.getLoadingDialog(context)
    }

    private fun getLoginPresenter(): LoginPresenter {
        return loginPresenterLazy
    }

    private fun getLoadingDialog(): HMUILoadingDialog {
        return loadingDialogLazy
    }

    private var loginCallback: ILoginCallback? = null
    private var protocolChecked = false
    private var fromTokenInvalid = false
    private var noProtocolDialog: EasyBikeDialog? = null
    private var protocolDialog: EasyBikeDialog? = null
    private var retryDialog: EasyBikeDialog? = null

    /**
     * This helper and the two below do nothing unless the context is a LoginActivity that is
     * neither destroyed nor finishing; this one forwards show to continueWechatLogin.
     */
    private fun setActivityLoading(show: Boolean) {
        if (context is LoginActivity) {
            val activity = context as LoginActivity
            if (!activity.isDestroyed && !activity.isFinishing) {
                activity.continueWechatLogin(show)
            }
        }
    }

    /**
     * Always passes true to continueAuthorizedLogin; it is the retry dialog's confirm action.
     */
    private fun showActivityLoading() {
        if (context is LoginActivity) {
            val activity = context as LoginActivity
            if (!activity.isDestroyed && !activity.isFinishing) {
                activity.continueAuthorizedLogin(true)
            }
        }
    }

    /**
     * Always passes false to continueProtocolLogin; it runs once the protocol gate in
     * onProtocolRequired is passed.
     */
    private fun hideActivityLoading() {
        if (context is LoginActivity) {
            val activity = context as LoginActivity
            if (!activity.isDestroyed && !activity.isFinishing) {
                activity.continueProtocolLogin(false)
            }
        }
    }

    fun getView(): LoginProblemsContract.LoginProblemsView? {
        return view
    }

    override fun attachListener(listener: Context?) {
        // The cast throws unless the argument implements ILoginCallback, and it also throws for
        // null because the target type is non-null.
        loginCallback = listener as ILoginCallback
    }

    override fun restoreState(bundle: Bundle) {
        // A missing key yields false, so no home navigation follows login.
        fromTokenInvalid = bundle.getBoolean("isFromTokenInValid")
    }

    override fun openUrl(url: String?) {
        // A null or empty url falls back to the server-resolved "layer?showBtn=false" page.
        val intent = if (TextUtils.isEmpty(url)) {
            IntentNavigator.from(context)
                .url(ServerRouteHelper.resolveUrl("layer?showBtn=false"))
        } else {
            IntentNavigator.from(context).url(url)
        }
        intent.navigate()
    }

    /**
     * If the box is unchecked, the dialog is built once and reused, and confirming it checks the
     * box before starting WeChat loading. If it is already checked, loading starts at once. The
     * click event below is logged in both cases, even when only the dialog appears.
     */
    override fun onWeChatLoginClick() {
        if (!protocolChecked) {
            if (protocolDialog == null && context != null) {
                val protocolText = LoginProtocolHelper.buildWechatProtocolText(context)
                val contentView = LoginProtocolHelper.createContentView(context, protocolText)
                protocolDialog = LoginProtocolHelper.createAgreementDialog(context, contentView, {
                    toggleProtocolCheck()
                    setActivityLoading(true)
                })
            }
            protocolDialog?.let {
                // The isShowing check keeps repeated taps from showing the same dialog again while
                // it is open.
                if (!it.isShowing) {
                    protocolDialog?.show()
                }
            }
        } else {
            setActivityLoading(true)
        }

        UserLoginUbt.onLoginClickEvent(
            context,
            "usr",
            "usr_sug_third_account",
            "usr_third_acount_login",
            null,
            "wechat"
        )
    }


    override fun showRetryDialog() {
        // The context must be a LoginActivity, or this cast throws before the lifecycle check.
        val activity = context as LoginActivity
        if (activity.isDestroyed || activity.isFinishing
        ) {
            // 当 Activity 已销毁或正在结束时直接返回
            return
        }
        // retryDialog 尚未创建时创建
        if (retryDialog == null) {
            // 创建并初始化 retryDialog
            val protocolText = LoginProtocolHelper.buildAuthorizeText(
                activity
            )
            val contentView = LoginProtocolHelper.createContentView(activity, protocolText)
            retryDialog = LoginProtocolHelper.createAgreementDialog(
                activity,
                contentView,
                {
                    // Confirming a retry resumes loading without touching protocolChecked.
                    showActivityLoading()
                }
            )
        }

        // 显示 retryDialog
        retryDialog?.let {
            if (!it.isShowing) {
                retryDialog?.show()
            }
        }
    }



    override fun onProtocolRequired() {
        // Same gate as onWeChatLoginClick but with its own dialog and text; the confirm action
        // checks the box and then calls hideActivityLoading, and an already checked box goes
        // straight to hideActivityLoading.
        if (!protocolChecked) {
            if (noProtocolDialog == null && context != null) {
                val protocolText = LoginProtocolHelper.buildProtocolText(context)
                val contentView = LoginProtocolHelper.createContentView(context, protocolText)
                noProtocolDialog = LoginProtocolHelper.createAgreementDialog(context, contentView, {
                    toggleProtocolCheck()
                    hideActivityLoading()
                })
            }
            noProtocolDialog?.let {
                if (!it.isShowing) {
                    noProtocolDialog?.show()
                }
            }
        } else {
            hideActivityLoading()
        }
    }

    override fun onLoginCancelled() {
        loginCallback?.onCancel()
    }

    override fun release() {
        // From here getView() returns null, so late coroutine results and dialog callbacks no
        // longer reach the view; the two cleared dialogs are rebuilt if requested again.
        view = null
        noProtocolDialog = null
        protocolDialog = null
    }

    /**
     * The icon is picked from the state before the flip. For example, with protocolChecked false
     * the checked image is set and the flag becomes true; a second call reverses both. If no
     * drawable is found (null context and no configured image), the flag still flips and the icon
     * stays as it was.
     */
    override fun toggleProtocolCheck() {
        var drawable: Drawable? = null
        if (protocolChecked) {
            // 从checked状态切换到未选中状态
            if (moduleInitConfig?.protocolUncheckedCircleImage != null) {
                drawable = moduleInitConfig?.protocolUncheckedCircleImage
            } else {
                if (context != null) {
                    drawable =
                        context.getDrawable(R.drawable.user_icon_protocol_uncheck_new)
                }
            }
        } else {
            // 从未选中状态切换到checked状态
            if (moduleInitConfig?.protocolCheckedCircleImage != null) {
                drawable = moduleInitConfig?.protocolCheckedCircleImage
            } else {
                if (context != null) {
                    drawable = context.getDrawable(R.drawable.user_icon_protocol_check_new)
                }
            }

        }
        drawable?.let { getView()?.setProblemIcon(it) }
        // 切换checked状态
        protocolChecked = !protocolChecked
    }

    override fun onNormalLogin() {
        loginCallback?.switchLoginStrategy(LoginStrategy.NORMAL)
    }

    override fun loadLoginProblems() {
        var problems: MutableList<ProblemInfo>
        // Loading is shown before the launch and hidden only once the request returns.
        getView()?.showLoading()
        coroutine.launch {
            try {
                val action = UserConfigApolloAction()
                action.configKey = "login.encounter.problems"
                val resp = PlatformServiceLocator.createService(LoginApi::class.java)
                    .getLoginProblems(action).awaitHiResponse()

                // Hidden before branching, so the list and onFailed both run with the loading
                // indicator already gone.
                getView()?.hideLoading()

                // Only a null data value fails; an empty list is still passed to the view.
                if (resp.isSuccess && resp.data != null) {
                    try {
                        problems = resp.data
                        getView()?.showProblemList(problems)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                } else {
                    // Keeps the server message, puts a fixed fallback text in its place when it is
                    // null, and reports the response code with it.
                    val errorMsg = resp.msg
                    resp.msg = errorMsg ?: "获取数据失败"
                    onFailed(resp.code, resp.msg)
                }
            } catch (e: Exception) {
                // Any exception from creating the service or awaiting the response is reported as
                // code -1 with the network_error string.
                onFailed(-1, context.resources.getString(R.string.network_error))
            }
        }
    }
}
