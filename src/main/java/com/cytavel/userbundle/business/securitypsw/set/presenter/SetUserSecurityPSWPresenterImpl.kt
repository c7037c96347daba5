/*
 * Validates a security password, encrypts it through the security kit and submits the first
 * encrypted value with its token to the server. setPsw first maps the matcher status to an error
 * message and stops there on a failure; otherwise it clears the error and shows loading. The
 * encryption callbacks return early if the activity is already dead, and an empty encrypted list
 * ends the flow with a failure message. The network call runs in a coroutine, hides loading,
 * reports success or failure, and finishes the view in both cases.
 */
package com.cytavel.userbundle.business.securitypsw.set.presenter

import android.content.Context

import com.cytavel.bundlelibrary.business.activity.BaseActivity
import com.cytavel.bundlelibrary.business.presenter.impl.BasePresenter
import com.cytavel.bundlelibrary.util.DeviceInfoUtils
import com.cytavel.networking.http.core.awaitHiResponse
import com.cytavel.publicbundle.util.StringUtils2
import com.cytavel.rentcar.R
import com.cytavel.securitykit.HelloSecurityKit
import com.cytavel.securitykit.listener.OnSecurityInfoListener
import com.cytavel.securitykit.model.entity.SecurityInfo
import com.cytavel.userbundle.business.securitypsw.api.SecurityPSWApi
import com.cytavel.userbundle.business.securitypsw.util.SecurityPSWMatcher
import com.cytavel.userbundle.business.securitypsw.model.api.SetSecurityPSWAction
import com.cytavel.userbundle.business.securitypsw.model.entity.SecurityPSWMatchStatus
import com.cytavel.userbundle.login.LoginUtils
import com.cytavel.userbundle.service.PlatformServiceLocator

import kotlinx.coroutines.launch

class SetUserSecurityPSWPresenterImpl(context: Context,
                                      val view: SetUserSecurityPSWContract.View2) : BasePresenter(context, view), SetUserSecurityPSWContract {

    /**
     * Built lazily from the context cast to BaseActivity and the device id, so the presenter must
     * be given an activity context.
     */
    private val helloSecurityKit by lazy {
        HelloSecurityKit((context as BaseActivity), DeviceInfoUtils.getDeviceId(context))
    }

    /**
     * Returns true and shows a message for the three error statuses; every other status returns
     * false, so setPsw continues.
     */
    private fun checkPswError(status: SecurityPSWMatchStatus): Boolean {
        val message = when (status) {
            SecurityPSWMatchStatus.LENGTH_ERROR -> getString(R.string.user_string_security_psw_input_length_error_text)
            SecurityPSWMatchStatus.CONTENT_ERROR -> getString(R.string.user_string_security_psw_input_content_error_text)
            SecurityPSWMatchStatus.NUM_LETTERS_ERROR -> getString(R.string.user_string_security_psw_input_error_text)
            else -> {
                return false
            }
        }
        view.showErrorText(message)
        return true
    }

    fun setPsw(pswText: String?) {
        val status = SecurityPSWMatcher.mathPSW(pswText)

        if (checkPswError(status)){
            return
        }
        view.setErrorVisible(false)

        view.showLoading()

        // Only reached when the status was none of the three error statuses.
        helloSecurityKit.encryptText(pswText!!,
                object : OnSecurityInfoListener {
                    override fun onFail(code: Int, msg: String?) {
                        if (LoginUtils.isActivityDead(context as BaseActivity)) {
                            return
                        }

                        view.showMessage(msg)
                        // On failure loading is hidden but the screen stays open, so the user can
                        // retry.
                        view.hideLoading()
                    }

                    override fun onSuccess(data: SecurityInfo) {
                        if (LoginUtils.isActivityDead(context as BaseActivity)) {
                            return
                        }

                        if (StringUtils2.isListNotEmpty(data.encryptList)) {
                            requestSetSecurityPSW(data)
                        } else {
                            view.hideLoading()
                            view.showMessage(getString(R.string.user_string_security_psw_set_fail))
                        }
                    }

                })

    }

    private fun requestSetSecurityPSW(data: SecurityInfo) {
        coroutine.launch {
            val securityPSWApi = PlatformServiceLocator.instance.createService(SecurityPSWApi::class.java)

            // Index zero exists because this is only called after encryptList was found non-empty.
            val action = SetSecurityPSWAction(data.encryptList[0])
            action.kToken = data.kToken

            val hiResponse = securityPSWApi.setSecurityPSW(action).awaitHiResponse(this@SetUserSecurityPSWPresenterImpl)

            view.hideLoading()

            if (hiResponse.isSuccess) {
                view.showMessage(getString(R.string.user_string_security_psw_set_success))
            } else {
                view.showMessage(getString(R.string.user_string_security_psw_set_fail))
            }

            // Runs after either outcome, so the screen closes even when the server reports
            // failure.
            view.finish()
        }
    }

}
