/*
 * Runs the Ali account binding flow for the given view. On start it takes settings from the launch
 * extras and fetches the holder name. On submit it checks the account, shows loading and disables
 * confirm. When auth is required it first requests pre-verify data from the server, hands it to
 * AliAuthManager, and binds with the returned auth code and verify id; otherwise it binds
 * directly. The failure branches of pre-verify, auth and bind hide loading and re-enable confirm
 * so the user can retry.
 */
package com.cytavel.userbundle.business.account.add.ali.presenter

import android.content.Context
import android.content.Intent
import android.util.Patterns
import com.cytavel.alipayauth.model.entity.AliAuthResultModel
import com.cytavel.alipayauth.model.entity.AliPayAuthInfo
import com.cytavel.alipayauth.model.entity.OnAliPayAuthListener
import com.cytavel.alipayauth.provider.AliAuthManager
import com.cytavel.bundlelibrary.business.presenter.impl.BasePresenter
import com.cytavel.bundlelibrary.ubt.UbtUtil
import com.cytavel.dbbundle.helper.UserDbHelper
import com.cytavel.networking.http.core.awaitHiResponse
import com.cytavel.publicbundle.util.StringUtils2
import com.cytavel.userbundle.R
import com.cytavel.userbundle.business.account.model.api.BindAliPayPreVerifyRequest
import com.cytavel.userbundle.business.account.model.api.BindCardRequest
import com.cytavel.userbundle.business.account.model.api.GetAccountBindCardInfoRequest
import com.cytavel.userbundle.business.account.model.entity.UserAccountType
import com.cytavel.userbundle.business.account.model.service.UserAccountService
import com.cytavel.userbundle.login.LoginUtils
import com.cytavel.userbundle.service.PlatformServiceLocator
import kotlinx.coroutines.launch

class AddAliAccountPresenter(context: Context, val view: AddAliAccountContract.AddAliAccountView) : BasePresenter(context, view), AddAliAccountContract {

    /**
     * Picks the submit path: true runs pre-verify and auth before binding, false binds with no
     * auth code or verify id; it stays true unless the extras set it.
     */
    private var needAuthSwitch = true //是否需要发起验证
    /**
     * Only "2" matters here, becoming the "balanceWithdraw" scene on the bind request; any other
     * value sends a null scene.
     */
    private var openType = ""

    init {
        UbtUtil.addPlatformPageView("APP_\u7ea2\u5305/\u4f59\u989d\u63d0\u73b0_\u7ed1\u5b9a\u652f\u4ed8\u5b9d",
                null)
    }

    /**
     * With no extras the defaults stay and nothing is prefilled, but the bind info is still
     * loaded.
     */
    override fun handleIntent(intent: Intent) {
        val bundle = intent.extras
        bundle?.let {
            openType = it.getString("user_open_type", "")
            needAuthSwitch = it.getBoolean("bind_ali_pay_need_auth_switch", true)
            view.showAliAccount(it.getString("key_ali_account", ""))
        }
        loadBindInfo()
    }

    override fun submit(aliAccount: String?, userName: String?) {
        // Because && binds tighter than ||, an account passes only as an e-mail or as exactly 11
        // digits starting with "1". "13800138000" passes, while "23800138000" and "1380013800" get
        // the error message. The check is repeated here because a prefilled account can enable
        // confirm without the watcher running.
        if (aliAccount.isNullOrEmpty() || !Patterns.EMAIL_ADDRESS.matcher(aliAccount).matches() && (!LoginUtils.isDigitsOnly(aliAccount) || !aliAccount.startsWith("1") || aliAccount.length != 11)) {
            view.showMessage(context.getString(com.cytavel.rentcar.R.string.user_string_withdrawal_input_account_error))
            return
        }
        // An empty name means the bind info has not loaded, so this returns with no message and
        // without showing loading.
        if (userName.isNullOrEmpty()) {
            return
        }
        view.showLoading()
        // Confirm stays disabled while the request runs, so a second tap cannot start another.
        view.setConfirmEnabled(false)
        if (needAuthSwitch) {
            preVerifyAliPay(aliAccount, userName)
        } else {
            bindAccount(aliAccount)
        }

    }

    private fun loadBindInfo() {
        view.showLoading()
        coroutine.launch {
            val response = PlatformServiceLocator.createService(UserAccountService::class.java)
                    .getBindingCardAccountInfo(GetAccountBindCardInfoRequest(UserDbHelper.getInstance().userDBAccessor.userGuid))
                    .awaitHiResponse(this@AddAliAccountPresenter)
            // Only a successful response hides loading and fills the name, which both the watcher
            // and submit need before a bind can start.
            if (response.isSuccess()) {
                view.hideLoading()
                val userName = StringUtils2.checkString(response.data.name)
                view.showUserName(userName)
            }
        }
    }

    private fun preVerifyAliPay(aliAccount: String, userName: String) {
        coroutine.launch {
            val response = PlatformServiceLocator.createService(UserAccountService::class.java)
                    .getBindAliPayPreVerifyInfo(BindAliPayPreVerifyRequest(UserDbHelper.getInstance().userDBAccessor.userGuid, aliAccount, userName))
                    .awaitHiResponse()
            // The pre-verify data supplies authParams, passed to the auth manager as its order
            // info, and verifyId, captured for the later bind call.
            if (response.isSuccess) {
                val manager = AliAuthManager(context)
                manager.setIAuthGrantListener(object : OnAliPayAuthListener {
                    override fun success(resultModel: AliAuthResultModel) {
                        val map = HashMap<String, String>()
                        map["status"] = "success"
                        // The callback may come after the screen is gone, so the event records
                        // whether the activity is dead, and the view is touched only when it is
                        // alive.
                        map["pageStatus"] = LoginUtils.isContextActivityDead(context).toString()
                        UbtUtil.addPlatformPageView("platform_alipay", map)
                        if (LoginUtils.isContextActivityDead(context)) {
                            return
                        }

                        val authCode = resultModel.getAuthCode()
                        bindAccount(aliAccount, authCode, response.data.verifyId)
                    }

                    override fun fail(resultModel: AliAuthResultModel) {
                        val map = HashMap<String, String>()
                        map["status"] = "fail"
                        map["pageStatus"] = LoginUtils.isContextActivityDead(context).toString()
                        UbtUtil.addPlatformPageView("platform_alipay", map)
                        if (LoginUtils.isContextActivityDead(context)) {
                            return
                        }
                        view.hideLoading()
                        view.setConfirmEnabled(true)
                        view.showMessage(context.getString(R.string.user_string_ali_auth_un_auth_finish))
                    }

                })

                val info = AliPayAuthInfo()
                info.orderInfo = response.data.authParams
                manager.startAuth(info)
            } else {
                if (LoginUtils.isContextActivityDead(context)) {
                    return@launch
                }
                view.hideLoading()
                view.setConfirmEnabled(true)
                view.showMessage(context.getString(R.string.user_string_ali_auth_un_auth_finish))
            }
        }
    }

    /**
     * The null defaults are the direct-bind path used when needAuthSwitch is false; a null account
     * is sent as an empty string.
     */
    private fun bindAccount(aliAccount: String?, authCode: String? = null, verifyId: String? = null) {
        coroutine.launch {
            val response = PlatformServiceLocator.createService(UserAccountService::class.java)
                    .bindCard(BindCardRequest(
                            guid = UserDbHelper.getInstance().userDBAccessor.userGuid,
                            bindingAccount = aliAccount ?: "",
                            paymentInstitutionClassification = UserAccountType.ALI_ACCOUNT.bindingCardType,
                            authCode = authCode,
                            verifyId = verifyId,
                            scene = if (openType == "2") "balanceWithdraw" else null
                    )).awaitHiResponse(this@AddAliAccountPresenter)
            if (response.isSuccess()) {
                view.hideLoading()
                view.showMessage(getString(R.string.user_string_add_account_success))
                // Closes this screen together with the activities below it that share its
                // affinity.
                view.finishAffinity()
            } else {
                view.hideLoading()
                view.setConfirmEnabled(true)
            }
        }
    }
}
