/*
 * Changes the user's security password in three stages: it validates both inputs, encrypts them
 * through the security kit, then sends them to the server. Validation failures stop the flow early
 * with an error tip on the matching field. After encryption, the two encrypted values and the
 * kit's kToken are packed into one request. If the server answers code 6005, identity verification
 * runs, the returned token is stored on that same request, and the request is sent again.
 */
package com.cytavel.userbundle.business.securitypsw.modify.presenter

import android.content.Context
import com.cytavel.bundlelibrary.business.activity.BaseActivity
import com.cytavel.bundlelibrary.business.presenter.impl.BasePresenter
import com.cytavel.bundlelibrary.util.DeviceInfoUtils
import com.cytavel.dbbundle.helper.UserDbHelper
import com.cytavel.networking.http.core.awaitHiResponse
import com.cytavel.publicbundle.util.StringUtils2
import com.cytavel.rentcar.R
import com.cytavel.securitykit.HelloSecurityKit
import com.cytavel.securitykit.listener.OnSecurityInfoListener
import com.cytavel.securitykit.model.entity.SecurityInfo
import com.cytavel.userbundle.business.account.model.entity.UserEntityVerify
import com.cytavel.userbundle.business.account.verify.AccountVerifier
import com.cytavel.userbundle.business.securitypsw.api.SecurityPSWApi
import com.cytavel.userbundle.business.securitypsw.util.SecurityPSWMatcher
import com.cytavel.userbundle.business.securitypsw.model.api.ModifySecurityPSWAction
import com.cytavel.userbundle.business.securitypsw.model.entity.SecurityPSWMatchStatus
import com.cytavel.userbundle.login.LoginUtils
import com.cytavel.userbundle.service.PlatformServiceLocator
import kotlinx.coroutines.launch

class ModifyUserSecurityPSWPresenterImpl(
    context: Context,
    val view: ModifyUserSecurityPSWPresenter.ModifyUserSecurityPSWView
): BasePresenter(context, view), ModifyUserSecurityPSWPresenter {
    /**
     * Built on first use; the cast requires the presenter's context to be a BaseActivity.
     */
    private val helloSecurityKit by lazy {
        HelloSecurityKit(context as BaseActivity, DeviceInfoUtils.getDeviceId(context))
    }


    /**
     * 错误检查
     */
    private fun checkPswError(status: SecurityPSWMatchStatus, isNewPsw: Boolean): Boolean {
        // Returns true only when a tip was shown so the caller stops; every other status counts as
        // valid.
        when (status) {
            SecurityPSWMatchStatus.LENGTH_ERROR -> {
                view.showPswError(
                    getString(R.string.user_string_security_psw_input_length_error_text),
                    isNewPsw
                )
            }
            SecurityPSWMatchStatus.CONTENT_ERROR -> {
                view.showPswError(
                    getString(R.string.user_string_security_psw_input_content_error_text),
                    isNewPsw
                )
            }
            SecurityPSWMatchStatus.NUM_LETTERS_ERROR -> {
                view.showPswError(
                    getString(R.string.user_string_security_psw_input_error_text),
                    isNewPsw
                )
            }
            else -> {
                return false
            }
        }
        return true
    }

    private fun requestModifyPsw(request: ModifySecurityPSWAction) {
        view.showLoading()
        view.setSubmitEnabled(false)
        // awaitHiResponse suspends inside the presenter's coroutine until the response arrives,
        // and loading is hidden before the result is read.
        coroutine.launch {
            val response = PlatformServiceLocator.createService(SecurityPSWApi::class.java).modifySecurityPSW(request).awaitHiResponse()
            view.hideLoading()
            if (response.isSuccess) {
                view.showMessage(getString(R.string.user_string_security_psw_modify_success))
                view.finish()
            } else if (response.isApiFailed) {
                // 6005: the account has to be verified before the password can be changed
                if (response.code == 6005) {
                    val phone = UserDbHelper.getInstance()?.cacheRecord?.mobile
                    // For 6005 the response data must be a UserEntityVerify; its authUrl and
                    // authToken start verification, and the cached mobile may be null.
                    val data = response.data as UserEntityVerify
                    verifyPSW(data.authUrl, data.authToken, phone, request)
                } else {
                    // Any other API failure goes to the base onFailed handler with the server code
                    // and message.
                    onFailed(response.code, response.msg)
                }
            }
        }
    }

    private fun verifyPSW(url: String?, authToken: String?, phoneNum: String?, request: ModifySecurityPSWAction) {
        // Verification cannot start without both a URL and a token, so the screen reports failure
        // and closes.
        if (url.isNullOrEmpty() || authToken.isNullOrEmpty()){
            view.showMessage(getString(R.string.user_string_security_psw_modify_fail))
            view.finish()
        }else {
            // A successful verification resends the same request with the new authToken, so
            // another 6005 answer would start verification again.
            AccountVerifier.verifyIdentity(
                context,
                url,
                authToken,
                phoneNum,
                success = { token ->
                    request.authToken = token
                    requestModifyPsw(request)
                },
                fail = {
                    view.showMessage(getString(R.string.user_string_account_verify_fail))
                    view.finish()
                })
        }
    }


    /**
     * The old password is checked before the new one, so when both are invalid only the old field
     * shows a tip.
     */
    fun modifySecurityPsw(oldPsw: String?, newPsw: String?) {
        val oldStatus = SecurityPSWMatcher.mathPSW(oldPsw)
        if(checkPswError(oldStatus, false)) return

        val newStatus = SecurityPSWMatcher.mathPSW(newPsw)
        if(checkPswError(newStatus, true)) return

        view.setSubmitEnabled(false)

        view.showLoading()

        // The order matters: index 0 holds the old password and index 1 the new one, and the
        // success handler reads the encrypted results back by these positions.
        val encryptList = arrayListOf<String>()
        encryptList.add(oldPsw!!)
        encryptList.add(newPsw!!)

        helloSecurityKit.encryptText(encryptList, object : OnSecurityInfoListener {
            override fun onSuccess(data: SecurityInfo) {
                view.hideLoading()

                // The callback can arrive after the screen has closed, so it returns before
                // touching the view; loading is hidden first either way.
                if (LoginUtils.isActivityDead(context as BaseActivity)) return

                val dataList = data.encryptList

                // Exactly two encrypted values are needed; index 1 is passed first to the
                // constructor, and a null kToken becomes an empty string.
                if (StringUtils2.isListNotEmpty(dataList) && dataList.size == 2) {
                    val request = ModifySecurityPSWAction(dataList[1], dataList[0])
                    request.kToken = data.kToken ?: ""

                    requestModifyPsw(request)
                } else {
                    view.showMessage(getString(R.string.user_string_security_psw_modify_fail))
                }
            }

            override fun onFail(code: Int, msg: String?) {
                // An encryption failure shows the kit's message, unless the activity is already
                // dead.
                if (LoginUtils.isActivityDead(context as BaseActivity)) return

                view.showMessage(msg)
                view.hideLoading()
            }
        })
    }
}
