/*
 * Connects identity verification to login. verifyIdentity starts the IdentityVerify flow and turns
 * its listener into plain success and fail callbacks. loginByEntityVerify sends a token to the
 * login service and returns the LoginInfo response. It suspends, so it must be called from a
 * coroutine.
 */
package com.cytavel.userbundle.business.account.identityverify

import android.content.Context

import com.cytavel.identityverify.IdentityVerify
import com.cytavel.identityverify.IdentityVerifyListener
import com.cytavel.networking.http.core.HiResponse
import com.cytavel.networking.http.core.await
import com.cytavel.userbundle.business.login.datasource.LoginService
import com.cytavel.userbundle.business.login.model.api.EntityVerifyLoginRequest
import com.cytavel.userbundle.business.login.model.entity.LoginInfo
import com.cytavel.userbundle.net.UserNetClient
import com.cytavel.userbundle.utils.UserUtils

object UserEntityVerifyInterceptor {
  const val VERIFY_ERROR_CODE = 6005

  /***
   *
   *  @param context 上下文
   * @param url 链接
   * @param authToken 授权token
   * @param checkToken 检测token，为空时传空字符串
   * @param success 验证sucess callback
   * @param fail 验证fail callback
   */
  @JvmStatic
  fun verifyIdentity(context: Context,
                     url: String,
                     authToken: String,
                     checkToken: String?,
                     success: (value: String) -> Unit,
                     fail: () -> Unit) {
    // A null checkToken is sent as an empty string.
    IdentityVerify.start(context, url, authToken, checkToken ?: "", object : IdentityVerifyListener {
      override fun onSuccess(token: String?) {
        // A null or empty token counts as failure, so success only ever gets a non-empty string.
        if (token.isNullOrEmpty()) {
          fail()
        } else {
          success(token)
        }
      }

      override fun onFailure(failMessage: String?) {
        // The failure message is dropped because fail takes no arguments.
        fail()
      }
    })
  }

  /**
   * The request's ssid is filled from UserUtils.getSsid with the optional context, then the call
   * is awaited.
   */
  suspend fun loginByEntityVerify(token: String?, context: Context? = null): HiResponse<LoginInfo> = UserNetClient.create(LoginService::class.java).entityVerifyLogin(EntityVerifyLoginRequest(token).apply {
    ssid = UserUtils.getSsid(context)
  }).await()
}
