/*
 * Rebinds the logged-in user's mobile number, or confirms the old one, on behalf of a
 * BindMobileView. bindMobile posts the new number and code in a coroutine. On success it merges
 * the returned credentials into the stored login info, persists it, restarts the push connection
 * and broadcasts the change, then either navigates through AccountPresenter or finishes the view.
 * Error codes branch: 6005 runs identity verification and retries the same bind with the token
 * that verification returns, and 7003 hands off to LoginUtils.requestRebind. A profile fetch
 * started after saving feeds the account-switch cache through MineInfoCallback.
 */
package com.cytavel.userbundle.business.changemobile.bindmobile

import android.content.Context
import android.content.Intent

import androidx.lifecycle.Lifecycle
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.cytavel.bundlelibrary.business.presenter.impl.LoginPresenter
import com.cytavel.corebundle.net.CKNetworkingHelper
import com.cytavel.corebundle.net.model.data.NetData
import com.cytavel.corebundle.net.model.data.TcpInfo
import com.cytavel.dbbundle.helper.UserDbHelper
import com.cytavel.hiubt.HiUbtManager
import com.cytavel.hiubt.event.ExposeEvent
import com.cytavel.networking.http.core.callback.ResponseSubscriber
import com.cytavel.networking.http.core.awaitHiResponse
import com.cytavel.publicbundle.sp.SharedPrefsHelper
import com.cytavel.publicbundle.util.JsonUtils2
import com.cytavel.publicbundle.util.StringUtils2
import com.cytavel.rentcar.R
import com.cytavel.ui.widget.HMUIToast
import com.cytavel.userbundle.business.account.switchaccount.store.AccountSwitchCache
import com.cytavel.userbundle.business.account.verify.AccountVerifier
import com.cytavel.userbundle.business.changemobile.ChangeMobileService
import com.cytavel.userbundle.login.LoginUtils
import com.cytavel.userbundle.business.changemobile.model.api.ChangeMobileBindAction
import com.cytavel.userbundle.business.confirmphone.ConfirmPhoneService
import com.cytavel.userbundle.business.confirmphone.model.api.ConfirmOldMobileBindAction
import com.cytavel.userbundle.business.login.model.entity.LoginInfo
import com.cytavel.userbundle.business.login.presenter.account.AccountPresenter
import com.cytavel.userbundle.business.menu.MineInfoService
import com.cytavel.userbundle.business.menu.model.api.MineInfoAction
import com.cytavel.userbundle.business.menu.model.entity.MineInfo
import com.cytavel.userbundle.environment.UserComponent
import com.cytavel.userbundle.service.PlatformServiceLocator

import io.reactivex.android.schedulers.AndroidSchedulers

import kotlinx.coroutines.launch

class ChangeMobileBindPresenter(context: Context, val view: BindMobileContract.BindMobileView) : LoginPresenter(context, view), BindMobileContract {

    /**
     * Lazy, so an AccountPresenter is built only when a success path actually navigates.
     */
    private val loginPresenterLazy = lazy {
        AccountPresenter(context, view)
    }

    private val loginPresenter: AccountPresenter
            by loginPresenterLazy

    /**
     * Builds the record to keep from the login info already stored in shared prefs, not from the
     * response alone. If a stored record parses, it keeps its profile fields and takes only token,
     * key and ticket from the response. Otherwise the response object is used as is. In both cases
     * mobile is overwritten with the new number. The merged record is written back to prefs and to
     * the user DB, and then it is returned.
     */
    private fun saveLoginInfo(loginInfo: LoginInfo, mobile: String): LoginInfo {
        val sharedPrefsHelper = SharedPrefsHelper.getInstance(context, "sp_user_login_success_userinfo")
        val loginInfoJson = sharedPrefsHelper.getStringOrNull("user_login_success_userinfo")
        val tempLoginInfo = JsonUtils2.fromJson(loginInfoJson, LoginInfo::class.java)
        tempLoginInfo?.let {
            tempLoginInfo.token = loginInfo.token
            tempLoginInfo.key = loginInfo.key
            tempLoginInfo.ticket = loginInfo.ticket
        }
        val saveInfo = tempLoginInfo ?: loginInfo
        saveInfo.mobile = mobile
        val loginInfoJsonNew = JsonUtils2.toJson(saveInfo)
        sharedPrefsHelper.putString2("user_login_success_userinfo", loginInfoJsonNew)
        val userDao = UserDbHelper.getInstance().dao
        // The DB gets the same JSON as the prefs, plus the mobile stored on its own.
        userDao.saveLoginInfo(loginInfoJsonNew)
        userDao.saveMobile(mobile)
        // queryMineInfo only subscribes and returns, so the profile arrives later; an exception
        // thrown while starting it still lets the saved info be returned.
        try {
            // Gets the merged saveInfo, not the server response.
            queryMineInfo(saveInfo)
        } catch (e: Exception) {
        }
        return saveInfo
    }


    /**
     * The same state string is passed for both label arguments of the expose event.
     */
    private fun reportUbtEvent(state: String) {
        val event = ExposeEvent("usr", "usr_online_rebind", state, state, 1)
        HiUbtManager.getInstance().trackEvent(event)
    }

    /**
     * Needs both authUrl and authToken to be non-empty; otherwise it shows the generic failure. On
     * success the verifier's token is written into the same bindData and the bind is re-sent with
     * the original isNeedCheckZmFree, so another 6005 reply comes back here.
     */
    private fun verifyAccountAndBind(authUrl: String?, authToken: String?, mobile: String, bindData: ChangeMobileBindAction, isNeedCheckZmFree: Boolean) {
        if (!authUrl.isNullOrEmpty() && !authToken.isNullOrEmpty()) {
            AccountVerifier.verifyIdentity(context, authUrl, authToken, mobile, {
                bindData.authToken = it
                bindMobileWithLoading(bindData, isNeedCheckZmFree)
            }, {
                view.showMessage(getString(R.string.user_string_account_verify_fail))
            })
        } else {
            view.showMessage(getString(R.string.change_mobile_fail))
        }

    }

    /**
     * Loading is hidden before any branch, so every reply clears it. A reply that is neither a
     * success nor an API failure only hides the loading.
     */
    private fun bindMobileWithLoading(bindData: ChangeMobileBindAction, isNeedCheckZmFree: Boolean) {
        view.showLoading()
        coroutine.launch {
            val call = PlatformServiceLocator.instance.createService(ChangeMobileService::class.java).bindNewMobile(bindData)
            val response = call.awaitHiResponse()
            view.hideLoading()
            if (response.isSuccess()) {
                //绑定成功后更新一下用户信息
                val userInfo = saveLoginInfo(response.data, bindData.mobile.orEmpty())
                //绑定成功后需要在push那边建立链接
                val netData = NetData().setGuid(userInfo.guid)
                        .setClientId(com.cytavel.bundlelibrary.util.ClientIdUtil.getClientId(context))
                        .setToken(userInfo.token)
                        .setKey(userInfo.key)
                // The push connection is restarted with the merged record's guid, token and key,
                // and with the TCP host and port of the current server environment.
                val tcpInfo = TcpInfo()
                tcpInfo.tcpServer = UserComponent.getInstance().serverEnvironment.tcpServer
                tcpInfo.tcpPort = UserComponent.getInstance().serverEnvironment.tcpPort
                CKNetworkingHelper.start(context, false, netData, tcpInfo)
                reportUbtEvent("usr_rebind_result_success")
                onBindSuccess(userInfo, isNeedCheckZmFree)
            } else if (response.isApiFailed()) {
                // Codes 100 and 107 report their own event and then fall back to the parent's
                // onApiFailed, as unknown codes do. Codes 6005 and 7003 never reach that handler.
                when (response.code) {
                    100 -> {
                        reportUbtEvent("usr_account_recovery_rebind_result_occupation")
                        super.onApiFailed(response.code, response.msg)
                    }
                // 验证码错误  重新输入
                    107 -> {
                        reportUbtEvent("usr_wrong_code")
                        super.onApiFailed(response.code, response.msg)
                    } //6005 ;换绑实名证件校验错误，需要身份验证
                    6005 -> {
                        verifyAccountAndBind(response.data.authUrl, response.data.authToken, bindData.mobile.orEmpty(), bindData, isNeedCheckZmFree)
                    }
                    7003 -> { //需要校验
                        reportUbtEvent("usr_rebind_result_need_check")
                        // Passes the current and occupied uids from the reply, along with the
                        // mobile and code that were just sent. No message is shown here.
                        LoginUtils.requestRebind(this@ChangeMobileBindPresenter.context, response.data?.currentUid, response.data?.occupiedUid, "", bindData.mobile, bindData.code, "", "6", 0, "")
                    }
                    else -> {
                        super.onApiFailed(response.code, response.msg)
                    }
                }
            }
        }
    }

    /**
     * Fire-and-forget: the result is observed on the main thread and handled only by
     * MineInfoCallback, bound to this presenter.
     */
    private fun queryMineInfo(info: LoginInfo) {
        PlatformServiceLocator.instance.createService(MineInfoService::class.java).fetchMineInfo(MineInfoAction())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(MineInfoCallback(presenter = this, info = info))
    }

    /**
     * Receivers of the local broadcast get the saved record's mobile in the newMobile extra.
     */
    private fun onBindSuccess(info: LoginInfo, isNeedCheckZmFree: Boolean) {
        HMUIToast.toastSuccess(context, getString(R.string.change_mobile_success))
        //发送改绑通知
        LocalBroadcastManager.getInstance(context)
                .sendBroadcast(Intent("com.talrelia.mobile.change").apply {
                    putExtra("newMobile", info.mobile)
                })
        // Navigation happens only when the caller asked for the check and LoginUtils reports the
        // saved info as authorized; otherwise the screen closes.
        if (isNeedCheckZmFree && LoginUtils.isZmxyFreeAuthorized(info)) {
            loginPresenter.loadAccountAndNavigate(2, info.zmxyFreeResult, null)
        } else {
            view.finish()
        }
    }

    /**
     * If no stored login info parses, this returns silently without showing loading. The request
     * sends bindPhone, the stored aliMobile passed through emptyToBlank, and the code.
     */
    private fun confirmOldMobileWithLoading(bindPhone: String?, code: String?) {
        val sharedPrefsHelper = SharedPrefsHelper.getInstance(context, "sp_user_login_success_userinfo")
        val loginInfoJson = sharedPrefsHelper.getStringOrNull("user_login_success_userinfo")
        val loginInfo = JsonUtils2.fromJson(loginInfoJson, LoginInfo::class.java) ?: return

        view.showLoading()
        coroutine.launch {
            val call = PlatformServiceLocator.instance.createService(ConfirmPhoneService::class.java)
                    .confirmOldMobile(ConfirmOldMobileBindAction(bindPhone, StringUtils2.emptyToBlank(loginInfo.aliMobile), code))

            val response = call.awaitHiResponse()
            view.hideLoading()
            if (response.isSuccess()) {
                // The navigation decision uses the stored login info, because the response body is
                // not read.
                if (LoginUtils.isZmxyFreeAuthorized(loginInfo)) {
                    loginPresenter.loadAccountAndNavigate(2, loginInfo.zmxyFreeResult, null)
                } else {
                    view.finish()
                }
            } else if (response.isApiFailed()) {
                view.showMessage(response.msg)
            }
        }
    }

    /**
     * On success it calls super first, then stores the profile in AccountSwitchCache, paired with
     * the merged LoginInfo given at construction.
     */
    inner class MineInfoCallback(presenter: ChangeMobileBindPresenter?, private val info: LoginInfo) : ResponseSubscriber<MineInfo>(presenter) {
        override fun onApiSuccess(data: MineInfo) {
            super.onApiSuccess(data)
            AccountSwitchCache.addLoginInfo(this@ChangeMobileBindPresenter.context, info, data)
            AccountSwitchCache.saveCurrentUserDetail(this@ChangeMobileBindPresenter.context, info, data)
        }
    }

    override fun confirmOldMobile(bindPhone: String?, code: String?) {
        confirmOldMobileWithLoading(bindPhone, code)
    }

    /**
     * mobile and code are wrapped as given, so null values travel in the action.
     */
    override fun bindMobile(mobile: String?, code: String?, isNeedCheckZmFree: Boolean) {
        bindMobileWithLoading(ChangeMobileBindAction(mobile, code), isNeedCheckZmFree)
    }

    /**
     * Reports destroyed when the lifecycle owner has reached DESTROYED. Without a lifecycle owner,
     * it defers to the parent's answer.
     */
    override fun isDestroy(): Boolean {
        return lifecycleOwner?.lifecycle?.let { it.currentState == Lifecycle.State.DESTROYED }
                ?: super.isDestroy()
    }


}
