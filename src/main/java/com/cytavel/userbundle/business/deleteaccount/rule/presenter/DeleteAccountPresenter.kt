/*
 * Runs account deletion behind a swipe captcha. The captcha's result value goes with the mobile
 * and auth token to a single deletion endpoint, and the response code picks the next step. Success
 * closes the captcha and opens the success screen. Other codes can open a waiver dialog that
 * resends the request with a waiver flag, show an interception message, start identity
 * verification and retry with a new token, or reopen the captcha with an error. Token-keyed
 * methods and uid-keyed methods form two parallel chains that call into each other. Both chains
 * share one lazily built captcha, the view and the coroutine scope they launch on.
 */
package com.cytavel.userbundle.business.deleteaccount.rule.presenter

import android.content.Context
import android.text.TextUtils
import com.cytavel.bundlelibrary.business.activity.BaseActivity
import com.cytavel.bundlelibrary.business.dialog.EasyBikeDialog
import com.cytavel.bundlelibrary.business.presenter.impl.LoginPresenter
import com.cytavel.bundlelibrary.business.presenter.login.LoginNavigator
import com.cytavel.bundlelibrary.util.DeviceInfoUtils
import com.cytavel.networking.http.core.callback.ResponseSubscriber
import com.cytavel.networking.http.core.awaitHiResponse
import com.cytavel.rentcar.R
import com.cytavel.userbundle.business.account.model.entity.UserOffDeleteCheckBean
import com.cytavel.userbundle.business.account.verify.AccountVerifier
import com.cytavel.userbundle.business.changemobile.model.api.UserConfigsApolloPlusAction
import com.cytavel.userbundle.business.deleteaccount.OfflineDeleteSwipeCaptcha
import com.cytavel.userbundle.business.deleteaccount.DeleteAccountApi
import com.cytavel.userbundle.business.deleteaccount.callback.DeleteAccountCallback
import com.cytavel.userbundle.business.deleteaccount.check.model.api.DeleteAccountAction
import com.cytavel.userbundle.business.deleteaccount.success.DeleteAccountSuccessActivity
import com.cytavel.userbundle.business.setinfo.model.SetInfoService
import com.cytavel.userbundle.business.setinfo.model.entity.UserConfigsApolloModel
import com.cytavel.userbundle.login.LoginUtils
import com.cytavel.userbundle.service.PlatformServiceLocator
import kotlinx.coroutines.launch

/**
 * Presenter for the deletion rule screen. It gets context, getString, onFailed, coroutine and
 * autoDispose from its supertypes and reports every outcome to the RuleView.
 */
class DeleteAccountPresenter(context: Context, view: RulePresenter.RuleView) :
    LoginPresenter(context, view), RulePresenter {

    /**
     * Public read, private write: callers can reach the view, but only this class can replace it.
     * Every flow below reports loading, messages and hints through it.
     */
    var view: RulePresenter.RuleView = view
        private set

    /**
     * The captcha is built on first use, not at construction, so the device fingerprint is read at
     * that moment. The context must be a BaseActivity or the cast throws on first access.
     */
    private val captchaLazy = lazy {
        OfflineDeleteSwipeCaptcha(
            context as BaseActivity,
            DeviceInfoUtils.getFingerPrint(context)
        )
    }
    /**
     * One instance is shared by all flows, so dismissCaptcha or showCaptchaError in any response
     * branch acts on the captcha the user last saw.
     */
    private val captcha: OfflineDeleteSwipeCaptcha by captchaLazy

    /**
     * Asks the user-config service for the single key userLogoffHint. The request runs on the IO
     * scheduler, the result is delivered on the main thread, and the subscription is bound to the
     * autoDispose() scope.
     */
    override fun queryLogoffHint() {
        PlatformServiceLocator.instance.createService(SetInfoService::class.java)
            .getUserConfigsApollo(UserConfigsApolloPlusAction(arrayOf("userLogoffHint")))
            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
            .`as`(autoDispose())
            .subscribe(object : ResponseSubscriber<UserConfigsApolloModel>() {
                override fun onApiSuccess(model: UserConfigsApolloModel?) {
                    super.onApiSuccess(model)
                    // The result can arrive after the screen is gone, so the view is touched only
                    // while the activity is alive.
                    if (!LoginUtils.isActivityDead((context as BaseActivity))) {
                        model?.configs?.get("userLogoffHint")?.let {
                            // Config values are untyped. A missing key, a null model or a
                            // non-String value shows no hint.
                            if (it is String) view.showLogoffHint(it)
                        }
                    }
                }
            })
    }

    /**
     * Shows the swipe captcha with its default scene. A passed check goes straight into the
     * token-keyed deletion request.
     */
    override fun deleteWithSwipeCaptcha(mobile: String?, authToken: String?) {
        captcha.showSwipeCaptcha(mobile, object : DeleteAccountCallback {
            override fun onVerified(captchaValue: Int) {
                if (LoginUtils.isActivityDead((context as BaseActivity))) return
                // Passing this callback on as the listener lets a later captcha error (code 107)
                // reopen the captcha and return here with a fresh value.
                deleteAccountWithToken(mobile, authToken, captchaValue, this)
            }

            override fun onError(code: Int, message: String?) {
                if (LoginUtils.isActivityDead((context as BaseActivity))) return
                // Code 2000 maps to the local swipe_captcha_request_error text. Any other code
                // shows the given message, or an empty text when the message is null.
                val errorMessage = when (code) {
                    2000 -> {
                        getString(R.string.swipe_captcha_request_error)
                    }
                    else -> {
                        message ?: ""
                    }
                }
                view.showMessage(errorMessage)
            }
        })
    }

    override fun deleteWithCaptchaByUid(mobile: String?, encryptUid: String?, authToken: String?) {
        // the captcha is shown for scene 7, the deletion request itself is sent as scene 4
        captcha.showSwipeCaptcha(
            mobile,
            scenes = 7,
            callback = object : DeleteAccountCallback {
                // The uid chain starts with the fixed scene. The same callback is handed on so a
                // re-shown captcha reports back to it.
                override fun onVerified(captchaValue: Int) {
                    if (LoginUtils.isActivityDead((context as BaseActivity))) return
                    deleteAccountByUid(
                        mobile,
                        encryptUid,
                        authToken,
                        4,
                        captchaValue,
                        this
                    )
                }

                override fun onError(code: Int, message: String?) {
                    if (LoginUtils.isActivityDead((context as BaseActivity))) return
                    // Same error mapping as the token flow: 2000 gives the local request-error
                    // text, other codes give the message or an empty text.
                    val errorMessage = when (code) {
                        2000 -> {
                            getString(R.string.swipe_captcha_request_error)
                        }
                        else -> {
                            message ?: ""
                        }
                    }
                    view.showMessage(errorMessage)
                }
            })
    }

    /**
     * Identity-verification step for the token chain, called when the server asks for it.
     */
    private fun verifyAndDelete(
        authUrl: String?,
        authToken: String?,
        mobile: String?,
        captchaValue: Int,
        request: DeleteAccountAction,
        listener: DeleteAccountCallback,
    ) {
        // A null or empty URL or token ends here with the generic deletion-failure message, and
        // the verifier is never called.
        if (authUrl.isNullOrEmpty() || authToken.isNullOrEmpty()) {
            view.showMessage(getString(R.string.str_delete_account_fail))
            return
        }
        // On success the verifier's callback value becomes the new auth token, and the token
        // deletion is sent again with the request's mobile and the same captcha value. On failure
        // only a message is shown.
        AccountVerifier.verifyIdentity(
            context = context,
            url = authUrl,
            authToken = authToken,
            appCode = mobile,
            success = {
                deleteAccountWithToken(
                    request.mobile,
                    it,
                    captchaValue,
                    listener
                )
            },
            fail = {
                view.showMessage(getString(R.string.user_string_account_verify_fail))
            })
    }

    /**
     * Sends one deletion request keyed by mobile and token and routes the result by code. It runs
     * right after the swipe captcha, and the voluntary and verification paths fall back to it.
     */
    override fun deleteAccountWithToken(
        mobile: String?,
        authToken: String?,
        captchaValue: Int,
        listener: DeleteAccountCallback,
    ) {
        // Loading is shown before the request and hidden as soon as any response arrives, before
        // the activity check below.
        view.showLoading()
        // offLine is always true. The captcha value is sent as its decimal text, so 4821 becomes
        // "4821".
        val request = DeleteAccountAction().also {
            it.mobile = mobile
            it.offLine = true
            it.authToken = authToken
            it.captcha = captchaValue.toString()
        }
        // awaitHiResponse suspends this coroutine until the call finishes, so the branches below
        // can read isSuccess, isApiFailed, code, msg and data directly.
        coroutine.launch {
            val deleteAccountResponse =
                PlatformServiceLocator.instance.createService(DeleteAccountApi::class.java)
                    .offlineDeleteCheckNoLogin(request)
                    .awaitHiResponse()
            view.hideLoading()
            // If the response is neither a success nor an API failure, no branch matches and only
            // the loading indicator has changed.
            when {
                deleteAccountResponse.isSuccess -> {
                    captcha.dismissCaptcha()
                    // The local session is logged out before the success screen opens. This branch
                    // runs without the activity-alive check.
                    LoginNavigator(context, null).logout()
                    DeleteAccountSuccessActivity.start(context)
                }

                deleteAccountResponse.isApiFailed -> {
                    // Every failure branch opens a dialog or touches the captcha, so all of them
                    // are skipped when the activity died during the request.
                    if (LoginUtils.isActivityDead((context as BaseActivity))) {
                        return@launch
                    }
                    when (deleteAccountResponse.code) {
                        // Codes 3003 and 3116 close the captcha and open the waiver dialog.
                        // Confirming resends through deleteAccountVoluntary with voluntaryWaiver
                        // true and the same token and captcha value. Cancelling only closes the
                        // dialog.
                        3003, 3116 -> {
                            captcha.dismissCaptcha()
                            val warnDialog =
                                EasyBikeDialog.Builder(this@DeleteAccountPresenter.context)
                                    .setTitle(getString(R.string.str_delete_account_waive_welfare))
                                    .setConfirmButton(R.string.str_delete_account_confirm) { dialog, _ ->
                                        dialog.dismiss()
                                        deleteAccountVoluntary(
                                            mobile,
                                            authToken,
                                            captchaValue,
                                            listener,
                                            true
                                        )
                                    }.setCancelButton(R.string.cancel) { dialog, _ ->
                                        dialog.dismiss()
                                    }
                            warnDialog.create().show()
                        }

                        107 -> {
                            // Code 107 keeps the captcha open and shows its check-error text.
                            // Passing the listener lets the user swipe again and re-enter the flow
                            // that owns that listener.
                            captcha.showCaptchaError(
                                true,
                                this@DeleteAccountPresenter.context.getString(R.string.swipe_captcha_check_error),
                                callback = listener
                            )
                        }

                        311101,
                        311102,
                        311103 -> {
                            // For codes 311101 to 311103 the response data may carry an
                            // interception list. The last entry whose code equals the response
                            // code supplies the dialog title.
                            captcha.dismissCaptcha()
                             val interceptList =
                                (deleteAccountResponse.data as? UserOffDeleteCheckBean)?.interceptList
                             // Given entries [311102 "A", 311101 "B", 311102 "C"] and response
                             // code 311102, findLast returns the "C" entry, so "C" becomes the
                             // title.
                             val interceptItem =
                                interceptList?.findLast { it.code == deleteAccountResponse.code }
                            // Data of another type, a null list, no matching entry or an empty
                            // message all fall back to onFailed with the server's code and msg.
                            if (interceptItem == null || TextUtils.isEmpty(interceptItem.msg)) {
                                onFailed(deleteAccountResponse.code, deleteAccountResponse.msg)
                            } else {
                                EasyBikeDialog.Builder(this@DeleteAccountPresenter.context)
                                    .setTitle(interceptItem.msg)
                                    .setConfirmButton(R.string.str_know) { dialog, _ ->
                                        dialog.dismiss()
                                    }.create().show()
                            }
                        }

                        6005 -> {
                            captcha.dismissCaptcha()
                            // Code 6005 passes the authUrl and authToken from the data to identity
                            // verification. If the data is not a UserOffDeleteCheckBean, both are
                            // null and verifyAndDelete shows the failure message.
                            verifyAndDelete(
                                (deleteAccountResponse.data as? UserOffDeleteCheckBean)?.authUrl,
                                (deleteAccountResponse.data as? UserOffDeleteCheckBean)?.authToken,
                                request.mobile,
                                captchaValue,
                                request,
                                listener
                            )
                        }

                        else -> {
                            // Any other API failure goes to onFailed, and then the captcha is
                            // closed.
                            onFailed(deleteAccountResponse.code, deleteAccountResponse.msg)
                            captcha.dismissCaptcha()
                        }
                    }
                }
            }
        }
    }

    /**
     * Same request as deleteAccountWithToken plus the voluntaryWaiver field. The token chain's
     * waiver dialog calls it with true.
     */
    fun deleteAccountVoluntary(
        mobile: String?,
        authToken: String?,
        captchaValue: Int,
        listener: DeleteAccountCallback,
        voluntaryWaiver: Boolean?,
    ) {
        view.showLoading()
        val request = DeleteAccountAction().also {
            it.mobile = mobile
            it.offLine = true
            it.authToken = authToken
            it.captcha = captchaValue.toString()
            // This field is the only difference from the token request. The response handling
            // below differs in its branches.
            it.voluntaryWaiver = voluntaryWaiver
        }
        coroutine.launch {
            val deleteAccountResponse =
                PlatformServiceLocator.instance.createService(DeleteAccountApi::class.java)
                    .offlineDeleteCheckNoLogin(request)
                    .awaitHiResponse()
            view.hideLoading()
            when {
                deleteAccountResponse.isSuccess -> {
                    captcha.dismissCaptcha()
                    LoginNavigator(context, null).logout()
                    DeleteAccountSuccessActivity.start(context)
                }

                deleteAccountResponse.isApiFailed -> {
                    if (LoginUtils.isActivityDead((context as BaseActivity))) {
                        return@launch
                    }
                    when (deleteAccountResponse.code) {
                        // Here only 3116 opens the dialog, so 3003 reaches the generic branch, and
                        // the captcha is not closed first. Confirming goes back to
                        // deleteAccountWithToken, which sets no waiver field.
                        3116 -> {
                            val warnDialog =
                                EasyBikeDialog.Builder(this@DeleteAccountPresenter.context)
                                    .setTitle(getString(R.string.str_delete_account_waive_welfare))
                                    .setConfirmButton(R.string.str_delete_account_click_cancel) { dialog, _ ->
                                        dialog.dismiss()
                                        deleteAccountWithToken(
                                            mobile,
                                            authToken,
                                            captchaValue,
                                            listener
                                        )
                                    }.setCancelButton(R.string.cancel) { dialog, _ ->
                                        dialog.dismiss()
                                    }
                            warnDialog.create().show()
                        }

                        107 -> {
                            // Same captcha retry as in the token flow, bound to the listener
                            // passed into this call.
                            captcha.showCaptchaError(
                                true,
                                this@DeleteAccountPresenter.context.getString(R.string.swipe_captcha_check_error),
                                callback = listener
                            )
                        }

                        311101,
                        311102,
                        311103 -> {
                            captcha.dismissCaptcha()
                            val interceptList =
                                (deleteAccountResponse.data as? UserOffDeleteCheckBean)?.interceptList
                            // An empty list goes to onFailed at once. A null list skips this test
                            // but still ends in onFailed, because findLast is not reached and
                            // interceptItem stays null.
                            if (interceptList?.isEmpty() == true) {
                                onFailed(deleteAccountResponse.code, deleteAccountResponse.msg)
                            } else {
                                val interceptItem =
                                    interceptList?.findLast { it.code == deleteAccountResponse.code }
                                if (interceptItem == null || TextUtils.isEmpty(interceptItem.msg)) {
                                    onFailed(
                                        deleteAccountResponse.code,
                                        deleteAccountResponse.msg
                                    )
                                } else {
                                    EasyBikeDialog.Builder(this@DeleteAccountPresenter.context)
                                        .setTitle(interceptItem.msg)
                                        .setConfirmButton(R.string.str_know) { dialog, _ ->
                                            dialog.dismiss()
                                        }.create().show()
                                }
                            }
                        }

                        6005 -> {
                            captcha.dismissCaptcha()
                            // After verification the request is rebuilt by deleteAccountWithToken,
                            // which sets only mobile, offLine, token and captcha.
                            verifyAndDelete(
                                (deleteAccountResponse.data as? UserOffDeleteCheckBean)?.authUrl,
                                (deleteAccountResponse.data as? UserOffDeleteCheckBean)?.authToken,
                                request.mobile,
                                captchaValue,
                                request,
                                listener
                            )
                        }

                        else -> {
                            onFailed(deleteAccountResponse.code, deleteAccountResponse.msg)
                            captcha.dismissCaptcha()
                        }
                    }
                }
            }
        }
    }

    /**
     * Builds the fullest request: mobile, token, captcha, waiver flag, scene and encrypted uid.
     * The uid chain calls it from its waiver dialog.
     */
    fun deleteAccountWithScenes(
        mobile: String?,
        authToken: String?,
        captchaValue: Int,
        encryptUid: String?,
        scenes: Int,
        listener: DeleteAccountCallback,
        voluntaryWaiver: Boolean?,
    ) {
        view.showLoading()
        val request = DeleteAccountAction().also {
            it.mobile = mobile
            it.offLine = true
            it.authToken = authToken
            it.captcha = captchaValue.toString()
            it.voluntaryWaiver = voluntaryWaiver
            // scenes and encryptUid are set alongside the token, so the server gets both ways to
            // identify the account.
            it.scenes = scenes
            it.encryptUid = encryptUid

        }
        coroutine.launch {
            val deleteAccountResponse =
                PlatformServiceLocator.instance.createService(DeleteAccountApi::class.java)
                    .offlineDeleteCheckNoLogin(request)
                    .awaitHiResponse()
            view.hideLoading()
            when {
                deleteAccountResponse.isSuccess -> {
                    captcha.dismissCaptcha()
                    LoginNavigator(context, null).logout()
                    DeleteAccountSuccessActivity.start(context)
                }

                deleteAccountResponse.isApiFailed -> {
                    if (LoginUtils.isActivityDead((context as BaseActivity))) {
                        return@launch
                    }
                    when (deleteAccountResponse.code) {
                        // Confirming this dialog returns to deleteAccountByUid with the same
                        // scene, and that request carries no waiver field. The captcha is left as
                        // it is.
                        3116 -> {
                            val warnDialog =
                                EasyBikeDialog.Builder(this@DeleteAccountPresenter.context)
                                    .setTitle(getString(R.string.str_delete_account_waive_welfare))
                                    .setConfirmButton(R.string.str_delete_account_click_cancel) { dialog, _ ->
                                        dialog.dismiss()
                                        deleteAccountByUid(
                                            mobile,
                                            encryptUid,
                                            authToken,
                                            scenes,
                                            captchaValue,
                                            listener
                                        )
                                    }.setCancelButton(R.string.cancel) { dialog, _ ->
                                        dialog.dismiss()
                                    }
                            warnDialog.create().show()
                        }

                        107 -> {
                            captcha.showCaptchaError(
                                true,
                                this@DeleteAccountPresenter.context.getString(R.string.swipe_captcha_check_error),
                                callback = listener
                            )
                        }

                        311101,
                        311102,
                        311103 ->
                            {
                            captcha.dismissCaptcha()
                            val interceptList =
                                (deleteAccountResponse.data as? UserOffDeleteCheckBean)?.interceptList
                            // Same interception handling as the voluntary flow: an empty or null
                            // list, or no usable message, ends in onFailed.
                            if (interceptList?.isEmpty() == true) {
                                onFailed(deleteAccountResponse.code, deleteAccountResponse.msg)
                            } else {
                                val interceptItem =
                                    interceptList?.findLast { it.code == deleteAccountResponse.code }
                                if (interceptItem == null || TextUtils.isEmpty(interceptItem.msg)) {
                                    onFailed(
                                        deleteAccountResponse.code,
                                        deleteAccountResponse.msg
                                    )
                                } else {
                                    EasyBikeDialog.Builder(this@DeleteAccountPresenter.context)
                                        .setTitle(interceptItem.msg)
                                        .setConfirmButton(R.string.str_know) { dialog, _ ->
                                            dialog.dismiss()
                                        }.create().show()
                                }
                            }
                        }

                        6005 -> {
                            captcha.dismissCaptcha()
                            // This verification retry goes through verifyAndDelete, so the resend
                            // is the token-keyed request without scene or uid.
                            verifyAndDelete(
                                (deleteAccountResponse.data as? UserOffDeleteCheckBean)?.authUrl,
                                (deleteAccountResponse.data as? UserOffDeleteCheckBean)?.authToken,
                                request.mobile,
                                captchaValue,
                                request,
                                listener
                            )
                        }

                        else -> {
                            onFailed(deleteAccountResponse.code, deleteAccountResponse.msg)
                            captcha.dismissCaptcha()
                        }
                    }
                }
            }
        }
    }

    /**
     * Uid variant of verifyAndDelete with the same guard. On success it resends through
     * deleteAccountByUid with the verifier's new token, the encrypted uid and the given scene.
     */
    private fun verifyAndDeleteEncrypted(
        authUrl: String?,
        authToken: String?,
        mobile: String?,
        captchaValue: Int,
        encryptUid: String?,
        scenes: Int,
        request: DeleteAccountAction,
        listener: DeleteAccountCallback,
    ) {
        if (authUrl.isNullOrEmpty() || authToken.isNullOrEmpty()) {
            view.showMessage(getString(R.string.str_delete_account_fail))
            return
        }
        AccountVerifier.verifyIdentity(
            context = context,
            url = authUrl,
            authToken = authToken,
            appCode = mobile,
            success = {
                deleteAccountByUid(
                    request.mobile,
                    encryptUid,
                    it,
                    scenes,
                    captchaValue,
                    listener
                )
            },
            fail = {
                view.showMessage(getString(R.string.user_string_account_verify_fail))
            })
    }

    /**
     * Deletion keyed by encrypted uid and scene. deleteWithCaptchaByUid calls it with scene 4 once
     * the captcha passes.
     */
    override fun deleteAccountByUid(
        mobile: String?,
        encryptUid: String?,
        authToken: String?,
        scenes: Int,
        captchaValue: Int,
        listener: DeleteAccountCallback,
    ) {
        view.showLoading()
        val request = DeleteAccountAction().also {
            it.mobile = mobile
            it.encryptUid = encryptUid
            it.scenes = scenes
            it.offLine = true
            it.authToken = authToken
            it.captcha = captchaValue.toString()
        }
        coroutine.launch {
            val deleteAccountResponse =
                PlatformServiceLocator.instance.createService(DeleteAccountApi::class.java)
                    .offlineDeleteCheckNoLogin(request)
                    .awaitHiResponse()
            view.hideLoading()
            when {
                deleteAccountResponse.isSuccess -> {
                    captcha.dismissCaptcha()
                    // Unlike the token chains, success does not log out. The encrypted uid is
                    // handed to the success screen instead.
                    DeleteAccountSuccessActivity.start(context, encryptUid)
                }

                deleteAccountResponse.isApiFailed -> {
                    if (LoginUtils.isActivityDead((context as BaseActivity))) {
                        return@launch
                    }
                    // Code 107 has no branch in this chain, so a captcha check error reaches the
                    // generic branch, which reports it and closes the captcha.
                    when (deleteAccountResponse.code) {
                        3003,
                        3116 -> {
                            // Codes 3003 and 3116 close the captcha. On confirm they resend
                            // through deleteAccountWithScenes with voluntaryWaiver true, keeping
                            // the uid, scene, token and captcha value.
                            captcha.dismissCaptcha()
                            val warnDialog =
                                EasyBikeDialog.Builder(this@DeleteAccountPresenter.context)
                                    .setTitle(getString(R.string.str_delete_account_waive_welfare))
                                    .setConfirmButton(R.string.str_delete_account_confirm) { dialog, _ ->
                                        dialog.dismiss()
                                        deleteAccountWithScenes(
                                            mobile,
                                            authToken,
                                            captchaValue,
                                            encryptUid,
                                            scenes,
                                            listener,
                                            true
                                        )
                                    }.setCancelButton(R.string.cancel) { dialog, _ ->
                                        dialog.dismiss()
                                    }
                            warnDialog.create().show()
                        }

                        311101,
                        311102,
                        311103 -> {
                            captcha.dismissCaptcha()
                            val interceptList =
                                (deleteAccountResponse.data as? UserOffDeleteCheckBean)?.interceptList
                            // The last entry whose code matches supplies the dialog title. A null
                            // list or a blank message falls back to onFailed.
                            val interceptItem =
                                interceptList?.findLast { it.code == deleteAccountResponse.code }
                            if (interceptItem == null || TextUtils.isEmpty(interceptItem.msg)) {
                                onFailed(deleteAccountResponse.code, deleteAccountResponse.msg)
                            } else {
                                EasyBikeDialog.Builder(this@DeleteAccountPresenter.context)
                                    .setTitle(interceptItem.msg)
                                    .setConfirmButton(R.string.str_know) { dialog, _ ->
                                        dialog.dismiss()
                                    }.create().show()
                            }
                        }

                        6005 -> {
                            captcha.dismissCaptcha()
                            // The verified retry always uses scene 4, whatever scene this request
                            // carried.
                            verifyAndDeleteEncrypted(
                                (deleteAccountResponse.data as? UserOffDeleteCheckBean)?.authUrl,
                                (deleteAccountResponse.data as? UserOffDeleteCheckBean)?.authToken,
                                request.mobile,
                                captchaValue,
                                encryptUid,
                                4,
                                request,
                                listener
                            )
                        }

                        else -> {
                            // Every remaining API failure, 107 included, is reported, and then the
                            // captcha is closed.
                            onFailed(deleteAccountResponse.code, deleteAccountResponse.msg)
                            captcha.dismissCaptcha()
                        }
                    }
                }
            }
        }
    }
}
