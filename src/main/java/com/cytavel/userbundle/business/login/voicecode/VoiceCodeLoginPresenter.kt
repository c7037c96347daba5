/*
 * Runs a voice-verification-code screen. On construction it asks for a voice code to be sent to
 * the given phone. The code the user then enters is sent to login, mobile binding, old-mobile
 * confirmation or captcha submission, chosen by a login type. Successful results from code login,
 * WeChat login and token login after identity verification all pass through handleLoginInfo to the
 * inner LoginPresenter. Failures go to handleLoginError or handleLoginFailure, where code 6005
 * starts a second identity check. Network calls run in the base presenter's coroutine scope,
 * between view.showLoading and view.hideLoading.
 */
package com.cytavel.userbundle.business.login.voicecode

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import com.cytavel.bundlelibrary.business.activity.BaseActivity
import com.cytavel.bundlelibrary.business.dialog.EasyBikeDialog
import com.cytavel.bundlelibrary.business.presenter.impl.BasePresenter
import com.cytavel.bundlelibrary.business.presenter.common.ErrorView
import com.cytavel.bundlelibrary.ubt.UbtUtil
import com.cytavel.bundlelibrary.util.DeviceInfoUtils
import com.cytavel.bundlelibrary.util.IntentNavigator
import com.cytavel.networking.json.AppInfo2
import com.cytavel.configcenterclient.ConfigCenterManager
import com.cytavel.networking.http.core.HiResponse
import com.cytavel.networking.http.core.hiAwait
import com.cytavel.publicbundle.sp.SharedPrefsHelper
import com.cytavel.publicbundle.util.StringUtils2
import com.cytavel.rentcar.R
import com.cytavel.swipecaptchaimpl.HelloSwipeCaptcha
import com.cytavel.transactorlibrary.modulebridge.kernal.ModuleManager
import com.cytavel.userbundle.business.account.verify.AccountVerifier
import com.cytavel.userbundle.business.changemobile.bindmobile.BindMobileContract
import com.cytavel.userbundle.business.changemobile.bindmobile.BindMobilePresenter
import com.cytavel.userbundle.business.changemobile.bindmobile.ChangeMobileBindPresenter
import com.cytavel.userbundle.business.login.LoginActivity
import com.cytavel.userbundle.business.login.api.LoginApi
import com.cytavel.userbundle.business.login.manager.LoginActivityManager
import com.cytavel.userbundle.business.login.model.api.LoginAction
import com.cytavel.userbundle.business.login.model.api.VoiceVerificationCodeAction
import com.cytavel.userbundle.business.login.model.api.WeChatLoginAction
import com.cytavel.userbundle.business.login.model.entity.LoginInfo
import com.cytavel.userbundle.business.login.presenter2.LoginPresenter
import com.cytavel.userbundle.business.login.presenter2.LoginView
import com.cytavel.userbundle.business.login.wechatlogin.presenter.WeChatLoginCallbacks
import com.cytavel.userbundle.business.login.wechatlogin.presenter.WeChatLoginPresenter2
import com.cytavel.userbundle.login.LoginUtils
import com.cytavel.userbundle.login.UserModuleConfigHolder
import com.cytavel.userbundle.service.AuthServiceLocator
import com.cytavel.userbundle.service.PlatformServiceLocator
import com.cytavel.userbundle.ubt.UserLoginUbt
import kotlinx.coroutines.launch

/**
 * The view is cast to several other view interfaces inside the lazy helpers below. Each cast
 * happens on that helper's first access, so the view must implement whichever interfaces the
 * chosen flow touches. The constructor's loginType is read only by resendCode.
 */
internal class VoiceCodeLoginPresenter(context: Context, val view: VoiceCodePresenter.VoiceCodeView, private var phone: String?, private var loginType: Int = 0) : BasePresenter(context, view as ErrorView), VoiceCodePresenter {
	/**
	 * Keeps the last failure dialog so that onFailed does not stack a second one and onDestroy can
	 * dismiss it.
	 */
	private var loginDialog: EasyBikeDialog? = null
	private val bindMobilePresenter: BindMobilePresenter by lazy {
		BindMobilePresenter(context, view as BindMobileContract.BindMobileView)
	}

	private val weChatPresenter: WeChatLoginPresenter2 by lazy {
		WeChatLoginPresenter2(context, view as LoginView.LoginPage)
	}

	private val loginPresenter: LoginView by lazy {
		LoginPresenter(context, view as LoginView.LoginPage)
	}

	private val bindMobileHelper: ChangeMobileBindPresenter by lazy {
		ChangeMobileBindPresenter(context, view as BindMobileContract.BindMobileView)
	}

	private val swipeCaptcha: HelloSwipeCaptcha by lazy {
		HelloSwipeCaptcha(context as BaseActivity, DeviceInfoUtils.getDeviceId(context))
	}

	/**
	 * The voice code is requested as soon as the presenter is built. The jump listener then makes
	 * a completed login close every login activity and the view.
	 */
	init {
		resendCode()

		loginPresenter.setJumpPageListener(object : LoginView.JumpPageListener {
			override fun onJumpPage() {
				finishLoginActivity(context, this@VoiceCodeLoginPresenter)
			}
		})
	}

	/**
	 * A null result returns without any feedback. The mobile is overwritten with this presenter's
	 * phone before the first-login signup events fire and the info is handed on.
	 */
	private fun handleLoginInfo(info: LoginInfo?) {
		info ?: return
		info.mobile = phone
		if(info.isUserFirstLogin) {
			UbtUtil.addPlatformCustomEvent("signup", null)
			LoginUtils.reportLoginEvent(context, StringUtils2.emptyToBlank(info.guid), "__register")
		}
		loginPresenter.login(1, info)
	}
	/**
	 * Handles failures from code and token login. Code 99 is deliberately ignored. Unlisted codes
	 * show a dialog through onFailed and are also reported.
	 */
	private fun handleLoginError(info: LoginInfo?, code: Int, errMsg: String?, verCode: String) {
		when (code) {
			// 网络错误
			-10001 -> {
				view.showMessage(getString(R.string.user_str_network_error))
			}
			99 -> {
				// nothing to do for this code
			}
			6005 -> {
				// 二次验证
				quickLogin(info?.authUrl, info?.authToken, phone, verCode)
			}
			else -> {
				onFailed(code, errMsg)
				LoginUtils.report(context, code, errMsg, 0, "短信验证码环节失败")
			}
		}
	}

	/**
	 * Both the auth URL and the token must be present. When verification succeeds, the returned
	 * token goes to loginWithToken with the same verCode, so another 6005 from that login would
	 * come back here.
	 */
	private fun quickLogin(authUrl: String?, authToken: String?, mobile: String?, verCode: String) {
		if (authUrl.isNullOrEmpty() || authToken.isNullOrEmpty()) {
			view.showMessage(getString(R.string.login_quick_login_fail))
			return
		}
		AccountVerifier.verifyIdentity(context, authUrl, authToken, mobile, {
			loginWithToken(it, verCode)
		}, {
			view.showMessage(getString(R.string.user_string_account_verify_fail))
		})
	}

	/**
	 * Handles failures from WeChat login. Unlike handleLoginError, an unlisted code also finishes
	 * the view after showing the dialog.
	 */
	private fun handleLoginFailure(info: LoginInfo?, code: Int, errMsg: String?, verCode: String) {
		when (code) {
			6005 -> {
				// 二次验证
				quickLogin(info?.authUrl, info?.authToken, phone, verCode)
			}
			100 -> {
				val activity = view as? Activity
				// If the view is not an Activity, activity is null, the comparison with false
				// fails, and nothing is shown or launched.
				if (activity?.isDestroyed == false && activity.isFinishing == false) {
					if (null != errMsg) {
						view.showError(errMsg)
					}
					LoginActivity.launch(activity)
				}
			}
			99 -> {
				// nothing to do for this code
			}
			else -> {
				onFailed(code, errMsg)
				view.finish()
			}
		}
	}

	/**
	 * Only success or an API failure are acted on. Any other response just hides the loading
	 * indicator.
	 */
	private fun loginWithToken(token: String, verCode: String) {
		view.showLoading()
		coroutine.launch {
			val response = AccountVerifier.verifyLogin(token, context)
			view.hideLoading()
			if (response.isSuccess) {
				handleLoginInfo(response.data)
			} else if (response.isApiFailed) {
				handleLoginError(response.data, response.code, response.msg, verCode)
			}
		}
	}

	/**
	 * On success the view starts its resend countdown. Failures are reported only when the
	 * constructor's loginType is 3. The server message is shown only if it is non-empty.
	 */
	override fun resendCode() {
		view.showLoading()
		coroutine.launch {
			val response = PlatformServiceLocator.createService(LoginApi::class.java)
					.sendVoiceCode(VoiceVerificationCodeAction(phone)).hiAwait()
			view.hideLoading()
			if (response.isSuccess) {
				view.showMessage(getString(R.string.get_voice_vercode_success))
				view.startCountDown()
			} else if (response.isApiFailed) {
				if (loginType == 3) {
					LoginUtils.report(context, response.code, response.msg, 0, "语音验证码环节失败")
				}
				if (!TextUtils.isEmpty(response.msg)) {
					view.showMessage(response.msg)
				}
			}
		}
	}

	/**
	 * This loginType parameter shadows the constructor property. For example, 2 confirms the
	 * stored phone as the old mobile, while 0 or any unlisted value logs in with the code.
	 * newPhone is read only for type 8.
	 */
	override fun verifyCode(code: String, newPhone: String?, extra: String?, loginType: Int) {
		when (loginType) {
			1 -> {
				bindMobileHelper.bindMobile(phone, code, true)
			}
			2 -> {
				bindMobileHelper.confirmOldMobile(phone, code)
			}
			8 -> {
				bindMobilePresenter.bindMobile(phone.orEmpty(), code, newPhone.orEmpty(), true, "appWechatBindPhoneNumber", null)
			}
			7 -> {
				view.submitCaptcha(code)
			}
			else -> {
				loginWithVerCode(code)
			}
		}
	}

	/**
	 * getNoCaptchaUrl already supplies the same default, so the fallback after ?: runs only if the
	 * config lookup returns null.
	 */
	override fun requestVoiceCode() {
		getNoCaptchaUrl()?.let {
			IntentNavigator.with(context).load(it).start()
		} ?: IntentNavigator.with(context).load("https://link.example/nocaptcha").start()
	}

	private fun getNoCaptchaUrl() = ConfigCenterManager.getInstance().getModuleConfig("Platform").getString("user_no_captcha_url", "https://link.example/nocaptcha")

	/**
	 * A blank configured action means null, empty or whitespace, because of the trim. In that case
	 * login goes through the auth service with the fixed "user.account.login" action. Otherwise it
	 * goes through the platform service with the configured action. The result exposure event is
	 * logged after handling, whatever the outcome.
	 */
	internal fun loginWithVerCode(verCode: String) {
		view.showLoading( getString(R.string.login_wait_info))
		coroutine.launch {
			val verifyCodeLoginAction = UserModuleConfigHolder.getConfig()?.verificationCodeLoginAction

			val response = if (TextUtils.isEmpty(verifyCodeLoginAction?.trim())) {
				AuthServiceLocator.createService(LoginApi::class.java)
					.login(LoginAction(phone, verCode, AppInfo2.getChannel(context)).apply {
						action = "user.account.login"
						ssid = LoginUtils.getOrCreateAppSsid(context)
					}).hiAwait()
			} else {
				PlatformServiceLocator.createService(LoginApi::class.java)
					.login(LoginAction(phone, verCode, AppInfo2.getChannel(context)).apply {
						action = verifyCodeLoginAction
						ssid = LoginUtils.getOrCreateAppSsid(context)
					}).hiAwait()
			}
			view.hideLoading()
			if (response.isSuccess) {
				handleLoginInfo(response.data)
			} else if (response.isApiFailed) {
				handleLoginError(response.data, response.code, response.msg, verCode)
			}
			UserLoginUbt.userResultExpose(context, UserLoginUbt.loginGuid, "短信验证码登录", response.isSuccess.toString(), response.code.toString(), response.msg, loginDuration = UserLoginUbt.getLoginDuration())
		}
	}

	/**
	 * The WeChat state string is passed where a verification code is expected. On a 6005 failure
	 * it therefore reaches quickLogin and then loginWithToken as the verCode.
	 */
	override fun verifyWechatCode(code: String, openId: String, state: String) {
		weChatPresenter.login(
				WeChatLoginAction(code = code, mobile = phone, state = state),
				object : WeChatLoginCallbacks.LoginResultListener {
					override fun failure(resp: HiResponse<LoginInfo>) {
						resp?.let {
							handleLoginFailure(it.data, it.code, it.msg, state)
						}
					}

					override fun succeed(resp: HiResponse<LoginInfo>) {
						handleLoginInfo(resp?.data)
					}

					override fun ubtAfterLogin(resp: HiResponse<LoginInfo>) {
						UserLoginUbt.userResultExpose(context, UserLoginUbt.loginGuid, "微信登录", resp?.isSuccess.toString(), resp?.code.toString(), resp?.msg, loginDuration = UserLoginUbt.getLoginDuration())
					}

					override fun ubtBeforeLogin() {
						UserLoginUbt.userModuleExpose(context, UserLoginUbt.loginGuid, "微信登录")
					}

				}
		)
	}

	/**
	 * Releases the bind helper and closes any open failure dialog so it does not outlive the
	 * screen.
	 */
	override fun onDestroy() {
		super.onDestroy()
		bindMobileHelper.onDestroy()
		loginDialog?.dismiss()
	}

	/**
	 * Loading is hidden even when there is no message to show. If a failure dialog is already
	 * showing, the new message is dropped rather than queued. Confirming clears the view's captcha
	 * input.
	 */
	override fun onFailed(errCode: Int, msg: String?) {
		hideLoadingView()
		if (TextUtils.isEmpty(msg))
			return

		val builder = EasyBikeDialog.Builder(context)
				.setTitle(msg)
				.setConfirmButton(getString(R.string.fine)) { dialogInterface, _ ->
					view.clearCaptchaInput()
					dialogInterface.dismiss()
				}

		loginDialog?.let {
			if (it.isShowing) {
				return
			}
		}
		loginDialog = builder.create().apply {
			show()
		}

	}


	companion object {

		/**
		 * Closes every tracked login activity first. The home module is started as a new,
		 * top-cleared task only when the stored "from token invalid" flag is true. The view is
		 * finished last.
		 */
		private fun finishLoginActivity(context: Context, presenter: VoiceCodeLoginPresenter) {
			LoginActivityManager.getInstance().finishAll()
			if (SharedPrefsHelper.getInstance(context, "sp_user_login").getBoolean("user_login_is_from_token_invalid", false)) {
				ModuleManager.start(context, "module.action.app.home", null, Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
			}
			presenter.view.finish()
		}
	}


}
