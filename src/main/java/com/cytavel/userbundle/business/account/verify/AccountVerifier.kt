/*
 * Provides two steps of identity checking. verifyIdentity starts the IdentityVerify flow and turns
 * its callback into either success with a non-empty code or fail. verifyLogin sends such a code,
 * together with the app ssid, to the login API and suspends until the response arrives.
 */
package com.cytavel.userbundle.business.account.verify

import android.content.Context
import com.cytavel.identityverify.IdentityVerify
import com.cytavel.identityverify.IdentityVerifyListener
import com.cytavel.networking.http.core.HiResponse
import com.cytavel.networking.http.core.awaitHiResponse
import com.cytavel.userbundle.business.login.api.LoginApi
import com.cytavel.userbundle.business.login.model.api.EntityVerifyLoginRequest
import com.cytavel.userbundle.business.login.model.entity.LoginInfo
import com.cytavel.userbundle.login.LoginUtils
import com.cytavel.userbundle.service.PlatformServiceLocator

object AccountVerifier {


    /**
     * 身份验证
     */
    @JvmStatic
    fun verifyIdentity(
        context: Context,
        url: String,
        authToken: String,
        appCode: String?,
        success: (String) -> Unit,
        fail: () -> Unit
    ) {
        // A null appCode is passed on as "".
        IdentityVerify.start(context, url, authToken, appCode
            ?: "", object : IdentityVerifyListener {

            override fun onSuccess(code: String?) {
                // A null or empty code counts as failure, so success only ever receives a
                // non-empty string and the !! below cannot throw.
                if (code.isNullOrEmpty()) {
                    fail()
                } else {
                    success(code!!)
                }
            }

            override fun onFailure(errorMsg: String?) {
                // The error message is dropped because fail takes no argument.
                fail()
            }
        })
    }

    /**
     * 验证认证信息
     */
    suspend fun verifyLogin(
        code: String,
        context: Context
    ): HiResponse<LoginInfo> {
        val loginApi = PlatformServiceLocator.createService(LoginApi::class.java)
        val request = EntityVerifyLoginRequest(code).apply {
            // The ssid is set on the request after construction, since the constructor takes only
            // the code.
            ssid = LoginUtils.getOrCreateAppSsid(context)
        }
        return loginApi.verifyLogin(request).awaitHiResponse()
    }
}
