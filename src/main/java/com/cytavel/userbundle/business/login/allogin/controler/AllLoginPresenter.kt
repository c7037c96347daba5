/*
 * Sends a login request built from a caller's action and routes the response to the callback or,
 * for certain error codes, to the bind-phone screen. loginWithAction fills in client id and ssid,
 * shows loading, and runs the request in the presenter's coroutine scope. It calls the callback's
 * reporting hooks around the network call. startThirdBindPhone needs a live Activity.
 */
package com.cytavel.userbundle.business.login.allogin.controler

import android.app.Activity
import android.content.Context
import android.os.Bundle

import com.cytavel.bundlelibrary.business.presenter.impl.LoginPresenter
import com.cytavel.bundlelibrary.business.presenter.common.ErrorView
import com.cytavel.bundlelibrary.util.ClientIdUtil
import com.cytavel.networking.http.core.awaitHiResponse
import com.cytavel.userbundle.business.login.allogin.controler.AllLoginContract.AllLoginCallback
import com.cytavel.userbundle.business.login.model.api.LoginAuthAction
import com.cytavel.userbundle.business.login.model.entity.LoginInfo
import com.cytavel.userbundle.business.login.wechatlogin.ThirdBindPhoneActivity
import com.cytavel.userbundle.business.login.api.LoginApi
import com.cytavel.userbundle.login.LoginUtils
import com.cytavel.userbundle.service.PlatformServiceLocator
import com.cytavel.userbundle.business.login.presenter2.LoginView.LoginPage

import kotlinx.coroutines.launch

class AllLoginPresenter(
        context: Context,
        val view: LoginPage?
) : LoginPresenter(context, view as ErrorView?), AllLoginContract {

    private fun startThirdBindPhone(info: LoginInfo?, from: Int?) {
        // The view is tried first as the host Activity; the presenter's context is the fallback.
        val activity = view as? Activity ?: context as? Activity
        // With no live Activity the bind-phone screen is not opened, so the response goes nowhere.
        if (activity == null || activity.isDestroyed || activity.isFinishing) {
            return
        }
        // Only non-null values are put, so absent fields become missing keys.
        val bundle = Bundle().apply {
            info?.encryptUid?.run {
                putString("encryptUid", this)
            }
            from?.run {
                putInt("from", this)
            }
            info?.aliPayUserInfoToken?.run {
                putString("aliPayUserInfoToken", this)
            }
        }
        ThirdBindPhoneActivity.start(activity, bundle)
    }

    fun loginWithAction(action: LoginAuthAction?, alLoginResult: AllLoginCallback?) {
        view?.showLoading()
        coroutine.launch {
            // apply sets clientId and ssid on the caller's own action object; a null action ends
            // the coroutine before any callback or request.
            val request = action?.apply {
                clientId = ClientIdUtil.getClientId(context)
                ssid = LoginUtils.getOrCreateAppSsid(context)
            } ?: return@launch
            alLoginResult?.ubtBeforeLogin()
            val response = PlatformServiceLocator
                    .createService(LoginApi::class.java)
                    .login(request)
                    .awaitHiResponse()
            // Loading is hidden before any callback, whatever the outcome.
            view?.hideLoading()
            alLoginResult?.ubtAfterLogin(response)
            if (response.isSuccess) {
                alLoginResult?.succeed(response)
            } else when (response.code) {
                // 以下状态码跳转到绑定手机号页面
                50005 -> startThirdBindPhone(response.data, 9)
                // Same as 50005: bind-phone with from = 9.
                50008 -> startThirdBindPhone(response.data, 9)
                // Only this code passes from = 10.
                50006 -> startThirdBindPhone(response.data, 10)
                else -> alLoginResult?.failure(response)
            }

        }
    }



}
