/*
 * Reads bind counts and flags from the launch extras, fetches the allowed account types from the
 * server, and routes a selected type either to a limit message or to the matching add-account
 * screen. State set in handleIntent is read later by loadAccountTypes and onAccountTypeSelected,
 * so handleIntent must run first. Page entry, page exit and binding clicks are tracked through
 * HiUbtManager.
 */
package com.cytavel.userbundle.business.account.bindaccounttypelist.presenter

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.cytavel.bundlelibrary.business.presenter.impl.BasePresenter
import com.cytavel.hiubt.HiUbtManager
import com.cytavel.hiubt.event.ClickButtonEvent
import com.cytavel.hiubt.event.PageViewEvent
import com.cytavel.hiubt.event.PageViewOutEvent
import com.cytavel.networking.http.core.awaitHiResponse
import com.cytavel.userbundle.R
import com.cytavel.userbundle.business.account.add.ali.UserAddAliAccountActivity
import com.cytavel.userbundle.business.account.add.bank.UserAddBankAccountActivity
import com.cytavel.userbundle.business.account.bindaccounttypelist.presenter.BindAccountTypeListContract.BindAccountTypeListView
import com.cytavel.userbundle.business.account.model.api.GetAccountTypeListRequest
import com.cytavel.userbundle.business.account.model.entity.UserAccountType
import com.cytavel.userbundle.business.account.model.entity.UserAccountTypeBean
import com.cytavel.userbundle.business.account.model.service.UserAccountService
import com.cytavel.userbundle.service.PlatformServiceLocator
import kotlinx.coroutines.launch

internal class BindAccountTypePresenter(
    context: Context, val view: BindAccountTypeListView
) : BasePresenter(context, view), BindAccountTypeListContract {
    /**
     * 绑定支付宝账号的数量
     */
    private var aliAccountNum = 0;

    /**
     * 绑定银行卡的数量
     */
    private var bankAccountNum = 0;

    /**
     * 需要支付宝渠道的授权信息
     */
    private var needAliAuthSwitch = true
    /**
     * 提现开通类型
     */
    private var openWithdrawType = ""



    override fun handleIntent(intent: Intent) {
        // Without extras the fields keep their defaults (0, 0, true, "") and loading still runs.
        intent.extras?.let {
            aliAccountNum = it.getInt("bind_withdraw_ali_account_num", 0)
            bankAccountNum = it.getInt("bind_withdraw_bank_account_num", 0)
            needAliAuthSwitch = it.getBoolean("bind_ali_pay_need_auth_switch", true)
            openWithdrawType = it.getString("user_open_withdraw_type") ?: ""
        }


        loadAccountTypes()
    }

    /**
     * Both a missing and a null message become "", so every built bean carries a non-null message;
     * bank rows use this default.
     */
    private fun buildAccountTypeBean(type: UserAccountType, msg: String? = ""): UserAccountTypeBean {
        return UserAccountTypeBean(
            type.bindingCardType,
            msg ?: "",
            type.accountName,
            type.resourceId
        )
    }

    /**
     * Limits are checked before navigation. With aliAccountNum 1, an Alipay tap only shows the
     * limit message. With bankAccountNum 4, a bank tap opens the bank screen; at 5 it shows the
     * message. A type matching neither constant does nothing.
     */
    override fun onAccountTypeSelected(data: UserAccountTypeBean) {

        val aliCardType = UserAccountType.ALI_ACCOUNT.bindingCardType
        val bankCardType = UserAccountType.BANK_ACCOUNT.bindingCardType
        val isAlipay = data.paymentInstitutionClassification == aliCardType
        val isBankCard = data.paymentInstitutionClassification == bankCardType

        if (isAlipay && aliAccountNum >= 1) {
            view.showMessage(getString(R.string.user_string_withdrawal_add_account_ali_account_limit_tips))
        } else if (isBankCard && bankAccountNum >= 5) {
            view.showMessage(getString(R.string.user_string_withdrawal_add_account_bank_account_limit_tips))
        } else if (isAlipay) {
            val bundle = Bundle()
            // The Alipay screen receives the auth switch and takes the open type under the key
            // "user_open_type".
            bundle.putBoolean("bind_ali_pay_need_auth_switch", needAliAuthSwitch)

            bundle.putString("user_open_type", openWithdrawType)
            reportBindingCardClick("Alipay")
            UserAddAliAccountActivity.start(context, bundle)
        } else if (isBankCard) {
            val bundle = Bundle()
            bundle.putString("user_open_withdraw_type", openWithdrawType)
            reportBindingCardClick("Bankcard")
            UserAddBankAccountActivity.start(context, bundle)
        }
    }

    /**
     * clickData is "Alipay" or "Bankcard", as passed by the two branches above.
     */
    private fun reportBindingCardClick(clickData: String){
        HiUbtManager.getInstance().trackEvent(
            ClickButtonEvent(
                "alphapay",
                "alphapay_addcardtype",
                "alphapay_bindingcard"
            ).putBusinessInfo("BindingCardType", clickData)
        )
    }

    private fun loadAccountTypes() {

        // Runs on the presenter's coroutine scope; when the response is not a success the view is
        // not updated and the seed row stays.
        coroutine.launch {
            val accountTypeResponse =
                PlatformServiceLocator.createService(UserAccountService::class.java)
                    .getAddAccountList(GetAccountTypeListRequest())
                    .awaitHiResponse(this@BindAccountTypePresenter)
            if (accountTypeResponse.isSuccess) {
                val itemList = mutableListOf<UserAccountTypeBean>()
                // A null or empty classification list leaves itemList empty. Rows follow the
                // server's order, unknown flags are skipped, and a repeated flag adds a repeated
                // row.
                accountTypeResponse.data.paymentInstitutionClassifications?.takeIf {
                    it.isNotEmpty()
                }?.forEach { flag ->
                    if (flag == UserAccountType.ALI_ACCOUNT.bindingCardType) {
                        itemList.add(
                            buildAccountTypeBean(
                                UserAccountType.ALI_ACCOUNT, if (openWithdrawType == "1") "" else accountTypeResponse.data.aliPayMsg ?: ""
                            )
                        )
                    } else if (flag == UserAccountType.BANK_ACCOUNT.bindingCardType) {
                        itemList.add(
                            buildAccountTypeBean(
                                UserAccountType.BANK_ACCOUNT
                            )
                        )
                    }
                }

                if (itemList.isEmpty()) {
                }
                // The list is pushed even when empty, which clears the seed row from the screen.
                view.showAccountTypes(itemList)
            }
        }
    }

    /**
     * Records the page view when the presenter's onCreate runs.
     */
    override fun onCreate() {
        super.onCreate()
        HiUbtManager.getInstance()
            .trackEvent(PageViewEvent("alphapay", "alphapay_addcardtype"))
    }

    /**
     * Records leaving the page on onStop, so it can fire again each time the screen is hidden.
     */
    override fun onStop() {
        super.onStop()
        HiUbtManager.getInstance()
            .trackEvent(PageViewOutEvent("alphapay", "alphapay_addcardtype"))
    }

}
