/*
 * Runs the bank card binding flow for the current user. On handleIntent it remembers the withdraw
 * type and loads the holder's name and ID card number. On submit it checks the card number and the
 * agreement state before calling the bind-card service. Both requests run in the base presenter's
 * coroutine and resolve through awaitHiResponse, and only their success branches are handled here.
 */
package com.cytavel.userbundle.business.account.add.bank.presenter

import android.content.Context
import android.content.Intent
import com.cytavel.bundlelibrary.business.presenter.impl.BasePresenter
import com.cytavel.bundlelibrary.ubt.UbtUtil
import com.cytavel.bundlelibrary.util.IntentNavigator
import com.cytavel.dbbundle.helper.UserDbHelper
import com.cytavel.networking.http.core.awaitHiResponse
import com.cytavel.userbundle.R
import com.cytavel.userbundle.business.account.model.api.BindCardRequest
import com.cytavel.userbundle.business.account.model.api.GetAccountBindCardInfoRequest
import com.cytavel.userbundle.business.account.model.entity.UserAccountInfoBean
import com.cytavel.userbundle.business.account.model.entity.UserAccountType
import com.cytavel.userbundle.business.account.model.service.UserAccountService
import com.cytavel.userbundle.service.PlatformServiceLocator
import kotlinx.coroutines.launch

class AddBankAccountPresenterImpl(context: Context, val view: AddBankAccountPresenter.AddBankAccountView) : BasePresenter(context, view), AddBankAccountPresenter {
    /**
     * Stays false until the user toggles the protocol row, and submitBankAccount refuses to bind
     * while it is false.
     */
    private var protocolState = false

    init {
        // Records the page view once per presenter instance, at construction.
        UbtUtil.addPlatformPageView("APP_\u7ea2\u5305/\u4f59\u989d\u63d0\u73b0_\u7ed1\u5361", null)
    }

    /**
     * Set from the intent extra, or left empty when the extra is absent; only the value "2"
     * changes the bind request.
     */
    private var openType = ""

    //获取绑卡用户账户信息
    private fun bindAccountInfo() {
        // Runs asynchronously, and the view is updated only when the response succeeds, with its
        // data cast to UserAccountInfoBean.
        coroutine.launch {
            val userAccountService = PlatformServiceLocator.instance.createService(UserAccountService::class.java)
            val response = userAccountService.getBindingCardAccountInfo(GetAccountBindCardInfoRequest(UserDbHelper.getInstance().userDBAccessor.userGuid))
                    .awaitHiResponse(this@AddBankAccountPresenterImpl)
            if (response.isSuccess) {
                with(response.data as UserAccountInfoBean) {
                    view.showUserInfo(name, idCard)
                }
            }
        }
    }

    override fun openAgreement() {
        IntentNavigator.from(context)
                .webUrl("https://m.app.example/ebike-h5/latest/article.html?guid=3da615269b6b4546b94c3b544d02ae6f")
                .start()
    }

    override fun toggleProtocol() {
        // The icon is picked from the state before the flip. False shows the checked icon and then
        // becomes true; true shows the unchecked icon and then becomes false.
        view.setProtocolIcon(if (protocolState) R.drawable.user_protocol_uncheck_icon else R.drawable.user_protocol_check_icon)
        protocolState = !protocolState
    }

    override fun handleIntent(intent: Intent) {
        intent.extras?.let {
            openType = it.getString("user_open_withdraw_type") ?: ""
        }
        bindAccountInfo()
    }

    override fun submitBankAccount(bankAccount: String?) {
        if (bankAccount.isNullOrEmpty()) {
            view.showMessage(getString(R.string.user_string_withdrawal_input_bank_card_account_error))
            return
        }

        // This runs after the null-or-empty check, so length is safe to read. A 15-digit entry is
        // rejected with the same message as an empty one, while 16 or more digits pass.
        if (bankAccount.length < 16) {
            view.showMessage(getString(R.string.user_string_withdrawal_input_bank_card_account_error))
            return
        }

        if (!protocolState) {
            view.showMessage(getString(R.string.user_please_read_info_auth_text))
            return
        }
        //调用绑卡接口绑定
        view.showLoading()
        coroutine.launch {
            val userAccountService = PlatformServiceLocator.instance.createService(UserAccountService::class.java)
            // The user GUID comes from the local user database. The last argument is
            // "balanceWithdraw" when openType is "2", and null otherwise.
            val response = userAccountService
                    .bindCard(BindCardRequest(UserDbHelper.getInstance().userDBAccessor.userGuid, bankAccount,
                            UserAccountType.BANK_ACCOUNT.bindingCardType, "", "",
                            if (openType == "2") {"balanceWithdraw"} else {null}))
                    .awaitHiResponse(this@AddBankAccountPresenterImpl)
            // On success the view's finishAffinity, which the activity gets from Android's
            // Activity, closes the activity together with the ones below it in the same task.
            if (response.isSuccess) {
                view.hideLoading()
                view.showMessage(getString(R.string.user_string_add_account_success))
                view.finishAffinity()
            }
        }
    }
}
