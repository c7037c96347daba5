/*
 * Serves the login bridge call, driven by the forceLogin and needLogin flags in params. If neither
 * flag is set, or login is needed and the app is already logged in, it replies at once with the
 * stored user's ticket, mobile, guid and token. Otherwise it registers a one-shot observer on
 * AccountService, starts the login flow, and replies from the observer. The observer unregisters
 * itself on every event, so each call handles a single login attempt.
 */
package com.cytavel.bifrost.jsbridge.tinyapi

import android.app.Activity
import com.alibaba.fastjson.JSONObject
import com.cytavel.bifrost.jsbridge.bean.BifrostUserInfo
import com.cytavel.bifrost.jsbridge.services.BaseBiFrostPlugin
import com.cytavel.bifrost.services.IBifrostTinyAppDelegate
import com.cytavel.dbbundle.helper.UserDbHelper
import com.cytavel.platform.service.account.AccountService
import com.cytavel.publicbundle.util.JsonUtils2
import com.cytavel.router.ServiceRouter

class BiFrostLoginAPI : BaseBiFrostPlugin() {

    companion object {

        const val LOGIN_API_KEY = "login"

    }

    /**
     * The observer is registered before startLogin so it is in place before the login flow can
     * report an outcome.
     */
    private fun login(
        context: Activity,
        onResultCallback: (JSONObject) -> Unit,
        service: AccountService?
    ) {
        service?.registerObserver(object : AccountService.LoginObserver {
            override fun onLoginSuccess() {
                // Unregistering first keeps this observer from reacting to later, unrelated login
                // events.
                service.unregisterObserver(this)
                // ticket, guid and token come from parsing the stored user JSON, while mobile is
                // read straight from the stored user. If parsing yields null, the caller gets a
                // failure even though login succeeded.
                val bifrostUserInfo = JsonUtils2.fromJson(
                    UserDbHelper.getInstance().getUser().getJson(),
                    BifrostUserInfo::class.java
                )
                bifrostUserInfo?.run {
                    val result = JSONObject()
                    result["success"] = true
                    result["message"] = "登录成功"
                    result["ticket"] = ticket
                    result["mobile"] = UserDbHelper.getInstance().getUser()?.getMobile() ?: ""
                    result["guid"] = guid
                    result["token"] = token
                    onResultCallback.invoke(result)
                } ?: run {
                    val result = JSONObject()
                    result["success"] = false
                    result["message"] = "登录失败"
                    onResultCallback.invoke(result)
                }
            }

            override fun onLoginFailure() {
                service.unregisterObserver(this)
                val result = JSONObject()
                result["success"] = false
                result["message"] = "登录失败"
                onResultCallback.invoke(result)
            }

            override fun onLoginCancel() {
                service.unregisterObserver(this)
                val result = JSONObject()
                result["success"] = false
                result["message"] = "登录取消"
                onResultCallback.invoke(result)
            }

            // A logout only detaches the observer; no result is sent to the callback from this
            // path.
            override fun onLogout() {
                service.unregisterObserver(this)
            }
        })
        service?.startLogin(context)
    }

    override fun doAction(
        context: Activity,
        tinyAppId: String?,
        params: JSONObject,
        onResultCallback: (JSONObject) -> Unit,
        mDelegate: IBifrostTinyAppDelegate
    ) {

        // Every path that reaches login assigns this first; paths that do not need it return
        // early.
        var accountService: AccountService?
        val forceLogin = params.getBooleanValue("forceLogin")
        val needLogin = params.getBooleanValue("needLogin")
        //先直接用app当前的登录态
        if (!forceLogin) {
            //不强制登录
            if (!needLogin) {
                //不需要登录态，直接返回
                val result = JSONObject()
                result["success"] = true
                result["message"] = "不需要登录"
                // Each field falls back to an empty string when no user is stored, so this reply
                // can be a success with all fields empty.
                result["ticket"] = UserDbHelper.getInstance().getUser()?.getTicket() ?: ""
                result["mobile"] = UserDbHelper.getInstance().getUser()?.getMobile() ?: ""
                result["guid"] = UserDbHelper.getInstance().getUser()?.getGuid() ?: ""
                result["token"] = UserDbHelper.getInstance().getUser()?.getToken() ?: ""
                onResultCallback.invoke(result)
                return
            } else {
                // ServiceRouter.get may return null; isLogin then counts as false, and login with
                // a null service registers and starts nothing.
                accountService = ServiceRouter.get(AccountService::class.java)
                //需要登录态，那先直接判断当前是否登录
                if (accountService?.isLogin() == true) {
                    val result = JSONObject()
                    result["success"] = true
                    result["message"] = "已登录"
                    result["ticket"] = UserDbHelper.getInstance().getUser()?.getTicket() ?: ""
                    result["mobile"] = UserDbHelper.getInstance().getUser()?.getMobile() ?: ""
                    result["guid"] = UserDbHelper.getInstance().getUser()?.getGuid() ?: ""
                    result["token"] = UserDbHelper.getInstance().getUser()?.getToken() ?: ""
                    onResultCallback.invoke(result)
                    return
                }
            }
        } else {
            // forceLogin skips both checks and starts the login flow even if the app is already
            // logged in.
            accountService = ServiceRouter.get(AccountService::class.java)
        }
        login(context, onResultCallback, accountService)
    }

    override fun onInitialized() {

    }


    override fun onFinalized() {


    }

}
