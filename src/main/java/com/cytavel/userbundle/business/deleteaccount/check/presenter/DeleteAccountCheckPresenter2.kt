/*
 * Runs the account-deletion flow: it requests an SMS code, shows an image-captcha dialog when the
 * server asks for one, checks the entered code, asks the user to confirm and then submits the
 * deletion. Each request runs in a job launched on `coroutine` and is bracketed by
 * showLoading/hideLoading on the view. The phone number, captcha dialog and captcha view are
 * shared state between these steps. sendCode or submitDeleteAccount must run first so that captcha
 * refreshes and captcha input have a phone number to send. Deletion failures are turned into
 * dialogs, an identity check or a redirect, depending on the server code.
 */
package com.cytavel.userbundle.business.deleteaccount.check.presenter

import android.app.Dialog
import android.content.Context
import android.text.TextUtils
import com.cytavel.bundlelibrary.business.dialog.EasyBikeDialog
import com.cytavel.bundlelibrary.business.presenter.impl.LoginPresenter
import com.cytavel.bundlelibrary.business.presenter.login.LoginNavigator
import com.cytavel.bundlelibrary.util.IntentNavigator
import com.cytavel.networking.http.core.awaitHiResponse
import com.cytavel.rentcar.R
import com.cytavel.userbundle.business.account.verify.AccountVerifier
import com.cytavel.userbundle.business.deleteaccount.DeleteAccountApi
import com.cytavel.userbundle.business.deleteaccount.check.DeleteAccountActivity
import com.cytavel.userbundle.business.deleteaccount.check.model.api.DeleteAccountAction
import com.cytavel.userbundle.business.deleteaccount.check.model.api.DeleteAccountCheckAction
import com.cytavel.userbundle.business.deleteaccount.model.entity.DeleteAccountCheckData
import com.cytavel.userbundle.business.deleteaccount.model.entity.DeleteAccountCheckResult
import com.cytavel.userbundle.business.deleteaccount.success.DeleteAccountSuccessActivity
import com.cytavel.userbundle.business.login.api.LoginApi
import com.cytavel.userbundle.business.login.model.api.CaptchaAction
import com.cytavel.userbundle.business.login.model.api.ImageCaptchaAction
import com.cytavel.userbundle.business.login.model.entity.CaptchaInfo
import com.cytavel.userbundle.business.login.view.ImageCaptchaView
import com.cytavel.userbundle.service.AuthServiceLocator
import com.cytavel.userbundle.service.PlatformServiceLocator
import kotlinx.coroutines.launch

/**
 * When verifyRequired is true, the final deletion request also carries voluntaryWaiver = true;
 * when it is false that argument is left out.
 */
class DeleteAccountCheckPresenter2(
  context: Context,
  private val view: DeleteAccountCheckPresenter.DeleteAccountCheckView,
  private val verifyRequired: Boolean
) : LoginPresenter(context, view), DeleteAccountCheckPresenter, ImageCaptchaView.OnCaptchaImageListener {

  fun getViewContract(): DeleteAccountCheckPresenter.DeleteAccountCheckView {
    return view
  }

  /**
   * Written by sendCode and submitDeleteAccount, and read by the captcha callbacks. It stays null
   * until one of those two has run.
   */
  private var phone: String? = null

  /**
   * The dialog hosts captchaView. captchaView is set to null when the captcha is closed or when
   * the code is sent, so later safe calls on it do nothing.
   */
  private var dialog: Dialog? = null
  private var captchaView: ImageCaptchaView? = null

  /**
   * The dialog reference is kept after dismiss. The next imageStatus 1 reply sees that it is not
   * showing and builds a fresh dialog.
   */
  override fun onCaptchaClose() {
    dialog?.dismiss()
    captchaView = null
  }

  override fun onCaptchaRefresh() {
    view.showLoading()

    // If the refresh fails, only the loading indicator is hidden and the old image stays on
    // screen.
    coroutine.launch {
      val response = AuthServiceLocator.instance.createService(LoginApi::class.java).getImageCaptcha(
        ImageCaptchaAction(phone)
      ).awaitHiResponse()
      view.hideLoading()
      if (response.isSuccess()) {
        captchaView?.onCaptchaClear()
        captchaView?.onCaptchaImage(response.data.imageCaptcha)
      }
    }
  }

  override fun onInputFinish(imageCaptcha: String?) {
    // Sends the typed captcha text together with the stored phone, so the result is handled the
    // same way as a first request.
    requestCaptcha(phone, imageCaptcha)
  }

  private fun requestCaptcha(phone: String?, imageCaptcha: String?) {
    view.showLoading()

    coroutine.launch {
      val response = AuthServiceLocator.instance.createService(LoginApi::class.java)
        .getCaptcha(CaptchaAction(imageCaptcha, phone, "3")).awaitHiResponse()
      view.hideLoading()
      when {
        response.isSuccess() -> {
          // The screen may be gone by the time the reply arrives, so stop before building dialogs
          // on its context.
          if (isDestroy()) return@launch
          handleCaptchaInfo(response.data)
        }
        // Replies that are neither a success nor an API failure only hide the loading indicator.
        response.isApiFailed() -> {
          view.showMessage(response.msg)
          view.stopCountDown()
        }
      }
    }
  }

  override fun sendCode(phone: String?) {
    this.phone = phone
    // The first request carries no image captcha. If the server wants one, it answers with
    // imageStatus 1 and an image.
    requestCaptcha(this.phone, null)
  }

  override fun submitDeleteAccount(phone: String?, code: String) {
    this.phone = phone
    checkDeleteAccount(phone, code)
  }

  /**
   * Three outcomes: the code was sent (close the captcha and start the countdown), the captcha was
   * wrong (status 2: swap in the new image), or a captcha is needed (status 1: show or update the
   * dialog). Any other status is ignored.
   */
  private fun handleCaptchaInfo(data: CaptchaInfo) {
    if (data.isOk) {
      view.showMessage(getString(R.string.get_vercode_success))

      // Deactivate the view only when the dialog is actually open.
      if (dialog != null && dialog!!.isShowing) {
        dialog?.dismiss()
        captchaView?.inActive()
      }
      captchaView = null
      view.startCountDown()
    } else if (data.imageStatus == 2) {
      // entered image captcha was wrong: show the new image
      view.showMessage(getString(R.string.captcha_image_error))
      if (captchaView != null) {
        captchaView?.onCaptchaClear()
        captchaView?.onCaptchaImage(data.imageCaptcha)
      }
    } else if (data.imageStatus == 1) {
      // an image captcha has to be solved first
      if (dialog != null && dialog!!.isShowing && captchaView != null) {
        // While the dialog is already showing with a live view, the new image replaces the old one
        // instead of opening a second dialog.
        captchaView?.onCaptchaClear()
        captchaView?.onCaptchaImage(data.imageCaptcha)
        return
      }
      captchaView = ImageCaptchaView(context)
        .apply {
          setOnCaptchaImageListener(this@DeleteAccountCheckPresenter2)
        }
        .apply {
          onCaptchaImage(data.imageCaptcha)
        }
      if (dialog != null && dialog!!.isShowing) {
        return
      }
      // The dialog cannot be cancelled, so it closes only through onCaptchaClose or a successful
      // send. The view is activated once the dialog is shown.
      dialog = EasyBikeDialog.Builder(context)
        .setCustomView(captchaView)
        .setCancelable(false)
        .create()
      dialog?.setOnShowListener {
        captchaView?.active()
      }
      dialog?.show()
    }
  }

  private fun checkDeleteAccount(
    phone: String?,
    code: String
  ) {
    view.showLoading(getString(R.string.str_delete_account_ing))

    coroutine.launch {
      val response = PlatformServiceLocator.instance.createService(DeleteAccountApi::class.java)
        .checkDeleteResult(
          DeleteAccountCheckAction(
            phone,
            code
          )
        ).awaitHiResponse()
      view.hideLoading()
      when {
        response.isSuccess() -> {
          if (isDestroy()) return@launch
          // Passing the check does not delete anything; deletion starts only when the user presses
          // confirm.
          EasyBikeDialog.Builder(context)
            .setTitle(R.string.str_delete_account_confirm_title)
            .setMessage(R.string.str_delete_account_confirm_content)
            .setConfirmButton(R.string.str_delete_account_confirm) { dialog, _ ->
              dialog.dismiss()

              // The deletion request sends the verifyCode returned by the check, not the SMS code
              // the user typed.
              deleteAccount(
                if (verifyRequired) {
                DeleteAccountAction(
                  mobile = phone,
                  verifyCode = (response.data as DeleteAccountCheckResult).verifyCode,
                  voluntaryWaiver = verifyRequired)
              } else {
                DeleteAccountAction(
                  mobile = phone,
                  verifyCode = (response.data as DeleteAccountCheckResult).verifyCode
                )
              }
              )
            }
            .setCancelButton(R.string.cancel) { dialog, _ ->
              dialog.dismiss()
            }
            .create()
            .show()
        }
        response.isApiFailed() -> {
          if (isDestroy()) return@launch
          // Code 3005 gets its own fixed-reason dialog; every other API failure code goes to
          // onFailed.
          if (response.code != 3005) {
            onFailed(response.code, response.msg)
          } else {
            EasyBikeDialog.Builder(context)
              .setTitle(R.string.str_delete_account_fail_reason_4)
              .setConfirmButton(R.string.str_know) { dialog, _ ->
                dialog.dismiss()
              }
              .create()
              .show()
          }
        }
      }
    }
  }

  private fun deleteAccount(action: DeleteAccountAction) {
    view.showLoading(getString(R.string.str_delete_account_ing))

    coroutine.launch {
      val response = PlatformServiceLocator.instance.createService(DeleteAccountApi::class.java)
        .offlineDeleteCheck(action).awaitHiResponse()
      view.hideLoading()
      when {
        response.isSuccess() -> {
          // On success, navigation to login starts first and the success screen is opened after
          // it.
          LoginNavigator(context, null).navigate()
          DeleteAccountSuccessActivity.start(context)
        }
        response.isApiFailed() -> {
          when (response.code) {
            // remaining benefits must be waived before deleting
            3003, 3116 -> {
              EasyBikeDialog.Builder(context)
                .setTitle(getString(R.string.str_delete_account_waive_welfare))
                .setConfirmButton(R.string.str_delete_account_confirm) { dialog, _ ->
                  dialog.dismiss()
                  // Reopens the deletion screen with the waiver flag set to true, so the user can
                  // agree to give up the remaining benefits.
                  DeleteAccountActivity.startWithWaiver(context, true)
                }
                .setCancelButton(R.string.cancel) { dialog, _ ->
                  dialog.dismiss()
                }
                .create()
                .show()
            }
            // identity has to be verified before deleting
            6005 -> {
              val data = response.data
              // The same action object is passed on. verifyAndDelete stores the returned auth
              // token on it and submits it again.
              verifyAndDelete(
                data?.authUrl,
                data?.authToken,
                action.mobile,
                authAction = action
              )
            }
            // deletion blocked; the matching intercept entry tells where to resolve it
            311101,
            311102,
            311103 -> {
              val checkDeleteList = response.data?.interceptList
              var checkDeleteResult: DeleteAccountCheckData? = null
              if (checkDeleteList != null && checkDeleteList.isNotEmpty()) {
                // Keeps the last entry whose code matches. For example, entries [311101, 311102]
                // with response code 311102 select the second entry.
                for (checkDeleteData in checkDeleteList) {
                  if (checkDeleteData.code == response.code) {
                    checkDeleteResult = checkDeleteData
                  }
                }
              }
              // Without a matching entry that has both a message and a redirect URL, this falls
              // back to the generic failure handling.
              if (checkDeleteResult == null || TextUtils.isEmpty(checkDeleteResult.msg)
                || TextUtils.isEmpty(checkDeleteResult.redirectUrl)
              ) {
                onFailed(response.code, response.msg)
              } else {
                EasyBikeDialog.Builder(context)
                  .setTitle(checkDeleteResult.msg)
                  .setConfirmButton(R.string.str_delete_account_to_deal) { dialog, _ ->
                    dialog.dismiss()
                    IntentNavigator.with(context).url(checkDeleteResult.redirectUrl).start()
                  }
                  .setCancelButton(R.string.str_delete_account_check_cancel) { dialog, _ ->
                    dialog.dismiss()
                  }
                  .create()
                  .show()
              }
            }
            else -> {
              onFailed(response.code, response.msg)
            }
          }
        }
      }
    }
  }

  private fun verifyAndDelete(
    authUrl: String?,
    authToken: String?,
    mobile: String?,
    authAction: DeleteAccountAction
  ) {
    // If the URL or token is missing, a failure message is shown and deletion is not retried.
    if (authUrl.isNullOrEmpty() || authToken.isNullOrEmpty()) {
      view.showMessage(getString(R.string.str_delete_account_fail))
    } else {
      AccountVerifier.verifyIdentity(
        context,
        authUrl,
        authToken,
        mobile,
        {
          // The deletion is retried with the token attached. If the server answers 6005 again,
          // verification is started again.
          authAction.authToken = it
          deleteAccount(authAction)
        },
        {
          view.showMessage(getString(R.string.user_string_account_verify_fail))
        }
      )
    }
  }
}
