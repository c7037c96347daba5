/*
 * Drives the login screen: it gates agreement, Alipay and WeChat login behind consent dialogs,
 * then hands the actual login to the hosting LoginActivity or to the attached LoginCallback. The
 * consent state lives in protocolChecked, which only toggleProtocolCheck flips; each dialog is
 * built on first use and reused afterwards. attachLoginCallback and readFromBundle should run
 * before login is requested, since they supply the callback and the flag that decides whether to
 * route home afterwards. The login-problems list is fetched in a coroutine and pushed back to the
 * view. clearViews drops the view, after which every view-dependent call does nothing.
 */
package com.cytavel.userbundle.business.login.allogin.presenter

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import com.cytavel.bundlelibrary.business.dialog.EasyBikeDialog
import com.cytavel.bundlelibrary.business.presenter.impl.BasePresenter
import com.cytavel.bundlelibrary.ubt.UbtUtil
import com.cytavel.bundlelibrary.util.IntentNavigator
import com.cytavel.networking.http.core.awaitHiResponse
import com.cytavel.rentcar.R
import com.cytavel.router.ServiceRouter
import com.cytavel.ui.app.dialog.HMUILoadingDialog
import com.cytavel.userbundle.business.changemobile.model.api.UserConfigApolloAction
import com.cytavel.userbundle.business.login.LoginActivity
import com.cytavel.userbundle.business.login.accountexception.loginProblems.model.ProblemInfo
import com.cytavel.userbundle.business.login.api.LoginApi
import com.cytavel.userbundle.business.login.callback.LoginCallback
import com.cytavel.userbundle.business.login.manager.LoginActivityManager
import com.cytavel.userbundle.business.login.model.entity.LoginStrategy
import com.cytavel.userbundle.business.login.presenter2.LoginPresenter
import com.cytavel.userbundle.business.login.utils.LoginProtocolHelper
import com.cytavel.userbundle.business.login.view.CantCancelLoadingDialogHelper
import com.cytavel.userbundle.environment.ServerRouteHelper
import com.cytavel.userbundle.login.UserModuleConfigHolder
import com.cytavel.userbundle.service.PlatformServiceLocator
import com.cytavel.userbundle.ubt.UserLoginUbt
import kotlinx.coroutines.launch

/**
 * view is nullable and mutable because clearViews sets it to null; every use goes through a null
 * check or ?. so calls made after clearing skip their view work.
 */
class AllLoginPresenter(context: Context, private var view: AllLoginPresenterContract.AllLoginView?) : BasePresenter(context, view), AllLoginPresenterContract {

    /**
     * Read from the bundle key "isFromTokenInValid"; when true, finishing login also routes to the
     * home page.
     */
    private var fromTokenInvalid = false

    /**
     * Stays null unless the attached context implements LoginCallback, in which case
     * onLoginRequested and loginWithStrategy do nothing.
     */
    private var loginCallback: LoginCallback? = null

    /**
     * 协议是否已经勾选
     */
    private var protocolChecked = false
    /**
     * 登录协议Dialog
     */
    private var agreementDialog: EasyBikeDialog? = null

    /**
     * Built once in showWechatDialog and reused; clearViews resets it so the next call rebuilds
     * it.
     */
    private var wechatDialog: EasyBikeDialog? = null

    /**
     * Built once in showAlipayDialog and reused on later calls.
     */
    private var alipayDialog: EasyBikeDialog? = null
    /**
     * 登录处理
     */
    private val loginModel: LoginPresenter by lazy {
        // Although lazy, the init block touches it, so it is created during construction with the
        // view passed to the constructor.
        LoginPresenter(context, this@AllLoginPresenter.view)
    }
    /**
     * 用户模块配置
     */
    private val initConfig = UserModuleConfigHolder.getConfig()
    /**
     * 不可取消的等待弹窗
     */
    private val loadingDialog: HMUILoadingDialog by lazy {
        // Created only when hideLoadingAndGoHome first needs it.
        CantCancelLoadingDialogHelper.getLoadingDialog(context)
    }

    init {
        //登录完成回调
        loginModel.setJumpPageListener {
            // Runs when the login handler signals that login finished.
            hideLoadingAndGoHome(context, this)
        }
    }

    private fun hideLoadingAndGoHome(context: Context, mPresenter: AllLoginPresenter) {
        // All login activities are closed before the loading dialog is hidden and before any
        // routing to home.
        LoginActivityManager.getInstance().finishAll()
        CantCancelLoadingDialogHelper.hideLoading(context, loadingDialog)
        if (mPresenter.fromTokenInvalid) {
            ServiceRouter.route(context, "/app/home")
                    .start()
        }
    }

    fun getView(): AllLoginPresenterContract.AllLoginView? {
        return view
    }

    override fun attachLoginCallback(context: Context?) {
        // A safe cast: any context that does not implement LoginCallback leaves the callback null
        // instead of throwing.
        this.loginCallback = context as? LoginCallback
    }

    override fun readFromBundle(bundle: Bundle) {
        fromTokenInvalid = bundle.getBoolean("isFromTokenInValid")
    }

    /**
     *  跳转URL，为空时打开默认页面
     */
    override fun openUrlOrDefault(url: String?) {
        // Both null and "" open the default layer page with its button hidden.
        if(TextUtils.isEmpty(url)){
            IntentNavigator.from(context).url(ServerRouteHelper.resolveUrl("layer?showBtn=false")).start()
        }else{
            IntentNavigator.from(context).url(url).start()
        }
    }
    /**
     *  展示登录协议弹窗
     */
    override fun showAgreementDialog() {

        // 协议是未勾选状态
        if (!protocolChecked) {
            // Dialog为空，创建Dialog
            if (agreementDialog == null && context != null) {

                // The confirm action first flips protocolChecked to true and then continues login,
                // so later calls skip the dialog and log in directly.
                LoginProtocolHelper.apply {
                    val protocolText = buildProtocolText(context) //协议文案
                    val content = createContentView(context!!,protocolText)
                    agreementDialog =createAgreementDialog(context!!,content, {
                        //1.协议勾选状态
                        toggleProtocolCheck()
                        //2.去登录
                        checkAgreementAndActiveLogin()
                    })
                }
            }
            agreementDialog?.apply {
                // Guards against showing the same dialog twice on repeated taps.
                if (!isShowing) {
                    show()
                }
            }
        } else {
            // 已勾选，直接去登录
            checkAgreementAndActiveLogin()

        }
        // Tracking runs on both branches. Only an exact true from isProblemShown picks the first
        // event; false and null both pick the third-party event.
        view?.let {
            if(it.isProblemShown() == true){
                UserLoginUbt.onLoginClickEvent(context,"usr","usr_Alipay_Login_Page","usr_alipay_login_sug")
            }else{
                UserLoginUbt.onLoginClickEvent(context,"usr","usr_sug_third_account","usr_third_acount_login",null,"alipay")
            }
        }

    }

    override fun showAlipayDialog() {
        // The context is cast to LoginActivity, and nothing is done if that activity is finishing
        // or destroyed.
        val activity = context as LoginActivity
        if(activity.isDestroyed || activity.isFinishing){
            return
        }
        // Unlike the agreement and WeChat dialogs, this one does not depend on protocolChecked,
        // and confirming it does not toggle the check state.
        if (alipayDialog == null) {

            LoginProtocolHelper.apply {
                val protocolText= buildAuthorizeText(activity)
                val content = createContentView(activity,protocolText)
                alipayDialog = createAgreementDialog(activity, content, {
                    setProtocolResult()
                })
            }
        }
        alipayDialog?.apply {
            if (!isShowing) {
                show()
            }
        }
    }

    override fun showWechatDialog() {
        // Tracking runs only when the problem view is shown, and before the consent check.
        view?.let {
            if(it.isProblemShown() == true){
                UserLoginUbt.onLoginClickEvent(context,"usr","component_default_page","usr_wechat_login")
            }
        }
        // 协议是未勾选状态
        if (!protocolChecked) {
            // Dialog为空，创建Dialog
            if (wechatDialog == null && context != null) {

                LoginProtocolHelper.apply {
                    val wechatText = buildWechatProtocolText(context!!) //协议文案
                    val content = createContentView(context!!,wechatText)
                    // Confirming marks the protocol as checked and then starts WeChat login, so
                    // the dialog is not shown again.
                    wechatDialog =createAgreementDialog(context!!,content, {
                        //1.协议勾选状态
                        toggleProtocolCheck()
                        //2.去登录
                        onWechatLogin()
                    })
                }
            }
            wechatDialog?.apply {
                if (!isShowing) {
                    show()
                }
            }
        } else {
            // 已勾选，直接去登录
            onWechatLogin()

        }
    }
    /**
     * 通知[LoginActivity]协议已确认
     */
    private fun setProtocolResult() {
        (context as? LoginActivity)?.apply {
            // Skips the callback if the activity is finishing or destroyed.
            if(!isDestroyed && !isFinishing){
                continueAuthorizedLogin(true)
            }
        }
    }

    override fun onLoginRequested() {
        loginCallback?.requestLogin()
    }

    /**
     * Releases the view and the agreement and WeChat dialogs so they are rebuilt on next use.
     */
    override fun clearViews() {
        view = null
        agreementDialog =null
        wechatDialog = null
    }

    override fun toggleProtocolCheck() {
        // The image chosen is for the state being switched to. For example, if protocolChecked is
        // false, the checked image is shown and the flag becomes true. An image from the module
        // config takes priority over the bundled drawable.
        val protocolImage = if (protocolChecked) { // 已经勾选
            if(initConfig?.protocolUncheckedCircleImage != null){
                initConfig?.protocolUncheckedCircleImage
            } else {
                context?.getDrawable(R.drawable.user_icon_protocol_uncheck_new)
            }
        } else {
            if(initConfig?.protocolCheckedCircleImage != null){
                initConfig?.protocolCheckedCircleImage
            } else {
                context?.getDrawable(R.drawable.user_icon_protocol_check_new)
            }
        }
        // If no image can be resolved, the icon is left unchanged but the flag still flips below.
        if(protocolImage != null){
            getView()?.showProblemIcon(protocolImage)
        }

        protocolChecked = !protocolChecked
    }


    private fun checkAgreementAndActiveLogin(){
        val currentView = view
        if (currentView != null && context is LoginActivity) {
            val activity = context as LoginActivity
            if(!activity.isDestroyed && !activity.isFinishing){
                // A null from isProblemShown is passed on as true.
                activity.continueProtocolLogin(currentView.isProblemShown() ?: true)
            }
        }

    }

    private fun onWechatLogin(){
        (context as? LoginActivity)?.apply {
            // Unlike the agreement path, WeChat login always passes false.
            if(!isDestroyed && !isFinishing){
                // 让[LoginActivity]去请求微信登录
                continueWechatLogin(false)
            }
        }
    }



    /**
     * Uses QUICK only when the problem view reports exactly true; false or null fall back to
     * NORMAL. Nothing happens if the view or the callback is null.
     */
    override fun loginWithStrategy() {
       view?.let {
           if(it.isProblemShown() == true){
               loginCallback?.login(LoginStrategy.QUICK)
               UserLoginUbt.onLoginClickEvent(context,"usr","usr_Alipay_Login_Page","usr_one_check_login")
           }else{
               loginCallback?.login(LoginStrategy.NORMAL)
           }
       }
    }


    override fun loadLoginProblems()  {
        view?.let {
            if(it.isProblemShown() == true){
                UbtUtil.addClickBtn("user_loginchange","usr_login_problem","usr")
                UserLoginUbt.onLoginClickEvent(context,"usr","user_login","usr_problem")
            }
        }
        var data: List<ProblemInfo>
        view?.showLoading()
        // coroutine comes from BasePresenter. The request is sent with a config action keyed
        // "login.encounter.problems".
        coroutine.launch {
            val configKey = UserConfigApolloAction().apply {
                this.configKey = "login.encounter.problems"
            }
            try {
                val call = PlatformServiceLocator.createService(LoginApi::class.java).getLoginProblems(
                    configKey
                )
                val response = call.awaitHiResponse()
                // The loading indicator is hidden as soon as a response arrives, whatever its
                // result.
                view?.hideLoading()
                if (response.isSuccess && response.data != null) {
                    try {
                        data = response.data
                        view?.showProblemList(data)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                } else {
                    // Supplies a default message when the server sends none, so onFailed always
                    // gets text.
                    response.msg = response.msg ?: "获取数据失败"
                    onFailed(response.code, response.msg)
                }
            } catch (e: Exception) {
                // Any exception thrown while creating or awaiting the call is reported with code
                // -1 and the network-error string.
                onFailed(-1, context.resources.getString(R.string.network_error))
            }
        }

    }

}
