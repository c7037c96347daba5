/*
 * Drives a withdrawal screen with two modes chosen from the launching intent: red-envelope when
 * fromType is "1" and balance when it is "2". handleIntent runs first and sets fromType, maxAmount
 * and the certificate fields, while onResume reloads the bindable account list, which sets
 * selectedAccount and the bank-card and Alipay-auth switches. As the user types, selectAccount
 * recolours the hint line, and validateAmount gates submission: an ID-card check unless
 * certificateType is "1", then a confirmation dialog for balance mode or an immediate request for
 * red-envelope mode. Network calls run in coroutines on the inherited coroutine scope and report
 * back only through the view.
 */
package com.cytavel.userbundle.business.withdrawal.presenter

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import com.cytavel.bundlelibrary.business.presenter.impl.BasePresenter
import com.cytavel.bundlelibrary.ubt.UbtUtil
import com.cytavel.bundlelibrary.util.IntentNavigator
import com.cytavel.configcenterclient.ConfigCenterManager
import com.cytavel.dbbundle.helper.UserDbHelper
import com.cytavel.networking.http.core.awaitHiResponse
import com.cytavel.publicbundle.util.JsonUtils2
import com.cytavel.publicbundle.util.StringUtils2
import com.cytavel.ui.app.dialog.HMUIDialogHelper
import com.cytavel.ui.app.dialog.IDialogContentProvider
import com.cytavel.userbundle.R
import com.cytavel.userbundle.business.account.add.ali.UserAddAliAccountActivity
import com.cytavel.userbundle.business.account.bindaccounttypelist.UseBindAccountTypeListActivity
import com.cytavel.userbundle.business.account.model.api.GetBindAccountChannelListRequest
import com.cytavel.userbundle.business.account.model.api.RedEnvelopeWithdrawRequest
import com.cytavel.userbundle.business.account.model.entity.UserAccountType
import com.cytavel.userbundle.business.account.model.entity.UserPayAccountData
import com.cytavel.userbundle.business.account.model.entity.UserPayAccountInfoBean
import com.cytavel.userbundle.business.account.model.service.UserAccountService
import com.cytavel.userbundle.business.balancedetail.BalanceDetailApi
import com.cytavel.userbundle.business.balancedetail.BalanceDialogs
import com.cytavel.userbundle.business.balancedetail.model.api.WithdrawDetailAction
import com.cytavel.userbundle.business.balancedetail.model.entity.WithdrawDetailEntity
import com.cytavel.userbundle.business.cash.WithdrawApi
import com.cytavel.userbundle.business.cash.model.api.WithdrawSubmitAction
import com.cytavel.userbundle.business.commitsuccess.CommitSuccessActivity
import com.cytavel.userbundle.business.commitsuccess.RedPacketToCashCommitSuccessActivity
import com.cytavel.userbundle.business.view.VerifyIdCardAlertDialog
import com.cytavel.userbundle.business.withdrawal.model.api.VerifyUserInfoRequest
import com.cytavel.userbundle.business.withdrawal.model.service.UserWithdrawalService
import com.cytavel.userbundle.config.UserGlobalConfig
import com.cytavel.userbundle.login.WeChatLoginContract
import com.cytavel.userbundle.service.PlatformServiceLocator
import java.math.BigDecimal
import kotlinx.coroutines.launch

/**
 * 余额提现 ([WithdrawPresenter]) 的默认实现。
 *
 * 核心职责：
 * - **账户管理**：加载账号列表、展示第一个账号、账号选择切换、无账号态兜底。
 * - **金额校验**：输入合法性（格式 / ≥0.1 / ≤额度）与赠送金额提示文案联动。
 * - **提交流程**：证件校验 → 确认弹窗 → 提交提现 → 成功跳转 / 失败处理。
 * - **红包提现分支**：[fromType]=="1" 走 redEnvelopeWithdraw 接口。
 * - **开关**：账号列表接口返回是否允许绑定银行卡 / 绑定支付宝是否需要授权。
 *
 * 状态变量（[bindingBankCardSwitch] / [aliPayNeedAuthSwitch] / [maxAmount] 等）
 * 由 [loadAccountList] / [loadWithdrawDetail] 刷新，驱动多处决策。
 */
class WithdrawalPresenter(
    context: Context,
    val view: WithdrawPresenter.WithdrawView
) : BasePresenter(context, view), WithdrawPresenter {

    /** 账号列表，由 [loadAccountList] 填充。 */
    private var accountList: List<UserPayAccountInfoBean>? = null

    /**
     * Created lazily on the first validateAmount that needs it, then reused, so its isShowing
     * state blocks a second open and its confirm listener is reassigned on each open with the
     * amount entered at that moment.
     */
    private val verifyDialog by lazy { VerifyIdCardAlertDialog(context) }

    /** 当前选中账号，默认取列表首项。 */
    private var selectedAccount: UserPayAccountInfoBean? = null

    /** 是否允许绑定银行卡（由账号列表接口返回）。 */
    private var bindingBankCardSwitch = false

    /** 最大可提金额。 */
    private var maxAmount = BigDecimal("0")

    /** 是否有赠送金额（决定提示语差异）。 */
    private var hasGiveAmount = false

    /** 赠送金额（>0 时展示副标题）。 */
    private var giveAmount = BigDecimal("0")

    /** 使用场景来源："1"=红包提现；"2"=余额提现。 */
    private var fromType = ""

    /** 绑定支付宝是否需要授权（由账号列表接口返回）。 */
    private var aliPayNeedAuthSwitch = true

    /** 规则页链接。 */
    private var ruleUrl: String? = ""

    /** 仅首次拿到提现详情时刷新页面状态。 */
    private var firstLoad = true

    /** 配置中心 pay 模块下发的结算提现提示文案。 */
    private var settleWithdrawTip = ""

    /** 证件类型；为 "1" 时无需身份证校验直接提交。 */
    private var certificateType = ""

    /** 身份证前 6 位，校验时与用户输入拼接。 */
    private var firstSixOfIdCard = ""

    /**
     * Runs once per presenter construction, before any intent handling or data loading.
     */
    init {
        UbtUtil.addPageView("APP_余额提现页", "余额", null)
    }

    /**
     * Nothing is shown while maxAmount compares equal to zero, so a scale such as 0.00 also counts
     * as zero. Otherwise its plain toString goes to showHint, so 12.50 appears as "12.50".
     * maxAmount is only set by handleIntent or applyWithdrawDetail, so an earlier call gives no
     * hint.
     */
    override fun loadData() {
        if (BigDecimal("0").compareTo(maxAmount) == 0) return
        val preloadValue = maxAmount.toString()
        view.showHint(preloadValue)
    }

    /**
     * Builds a local account from the two result extras with a blank guid and does not add it to
     * accountList. A later successful loadAccountList with a non-empty list replaces this
     * selection with the list's first entry.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // 支付宝绑定页返回
        if (resultCode == 1002 && null != data) {
            val aliAccount = data.getStringExtra("key_result_ali_account")
            val aliAccountName = data.getStringExtra("key_result_ali_account_name")
            // Both extras must be non-blank. Otherwise the result is ignored and the current
            // selection stays.
            if (!aliAccount.isNullOrBlank() && !aliAccountName.isNullOrBlank()) {
                selectedAccount = UserPayAccountInfoBean().apply {
                    name = aliAccountName
                    bindingCardType = UserAccountType.ALI_ACCOUNT.bindingCardType
                    // With a blank guid, a red-envelope submission made with this account sends an
                    // empty guid in RedEnvelopeWithdrawRequest.
                    guid = ""
                    unencryptedAccount = aliAccount
                    account = aliAccount
                }
                showAccountInfo()
            }
        }
    }

    /**
     * The detail entity comes from the serializable extra, or else from the JSON extra. A missing
     * open-type extra defaults fromType to "2". Any other value, such as "3", skips both branches,
     * so maxAmount stays zero and no title is set.
     */
    override fun handleIntent(intent: Intent) {
        val bundle = intent.extras
        if (bundle != null) {
            var withdrawDetail =
                bundle.getSerializable("user_withdraw_data") as WithdrawDetailEntity?
            if (null == withdrawDetail) {
                // The parsed result is still treated as nullable below, so every read from it uses
                // safe calls.
                withdrawDetail = JsonUtils2.fromJson(
                    bundle.getString("user_withdraw_data_json", ""),
                    WithdrawDetailEntity::class.java)
            }
            certificateType = withdrawDetail?.certificateType.orEmpty()
            firstSixOfIdCard = withdrawDetail?.firstSixOfIdCard.orEmpty()
            fromType = bundle.getString("user_open_withdraw_type") ?: "2"
            // 红包提现
            if (fromType == "1") {
                view.showMessage2(getString(R.string.user_string_balance_redpacket_withdrawal))
                view.showNotice(getString(R.string.user_string_withdrawal_notice))
                // The max amount is parsed straight from the string extra, and a missing extra
                // gives zero. For example, "30.5" becomes 30.5, which updateAmountViews displays
                // and validateAmount uses as the upper bound.
                maxAmount = BigDecimal(
                    bundle.getString("user_withdrawal_max_amount") ?: "0"
                )
                // This branch never reads the detail entity, so giveAmount stays zero and
                // hasGiveAmount becomes false here. Every hint in red-envelope mode therefore uses
                // the no-gift wording.
                updateAmountViews()
            } else if (fromType == "2") {
                view.showMessage2(getString(R.string.cash_title))
                var isSettleAmount = false
                // Reads key settle_withdraw_tip from the "pay" config module. A null value becomes
                // "", which keeps the default title below.
                settleWithdrawTip = ConfigCenterManager.getAbTweaks().getModuleTweak("pay").getString("settle_withdraw_tip", "") ?: ""
                if (null != withdrawDetail) {
                    applyWithdrawDetail(withdrawDetail)
                    isSettleAmount = hasSettleAmount(withdrawDetail)
                } else {
                    // With no detail in the intent, the page starts in the no-account state and
                    // fetches the detail. isSettleAmount stays false, so the title is the default
                    // notice even if the fetched detail carries a settle amount.
                    showNoAccountState()
                    loadWithdrawDetail()
                }
                // The config tip replaces the default title only when settleAmount is above zero
                // and the tip is non-blank. For example, settleAmount "5" with an empty tip still
                // shows cash_notice.
                val title = if (isSettleAmount && settleWithdrawTip.isNotBlank()) {
                    settleWithdrawTip
                } else {
                    getString(R.string.cash_notice)
                }
                view.showTitle(title)
            }
        }
        // Runs after the branches above and finishes the screen only when the intent carried no
        // extras.
        if (null == bundle) {
            view.finish()
        }
    }

    /**
     * Records the chosen account and redraws it. Unlike showAccountInfo, a blank name is not
     * replaced by the type's accountName here; it only passes through emptyToBlank.
     */
    override fun showAccount(data: UserPayAccountInfoBean) {
        selectedAccount = data
        view.showWithdrawResult(
            StringUtils2.emptyToBlank(data.name),
            StringUtils2.emptyToBlank(data.account),
            this.getBindingCardResId(data.bindingCardType),
            data.activityMsg.orEmpty()
        )
    }

    /**
     * Reacts to an account deletion. Only when the deleted bean equals (==) the current selection
     * does the page switch to firstData or fall back to the no-account state. Deleting any other
     * account changes nothing here.
     */
    override fun showAccounts(
        deleteData: UserPayAccountInfoBean,
        firstData: UserPayAccountInfoBean?
    ) {
        // 正被使用的账号被删时，切换到新账号或空态
        if (null != selectedAccount && selectedAccount == deleteData) {
            // A null firstData means no account remains to show.
            if (null != firstData) {
                selectedAccount = firstData
                view.showWithdrawResult(
                    StringUtils2.emptyToBlank(firstData.name),
                    StringUtils2.emptyToBlank(firstData.account),
                    this.getBindingCardResId(firstData.bindingCardType),
                    firstData.activityMsg.orEmpty()
                )
            } else {
                this.showNoAccountState()
            }
        }
    }

    /**
     * Recomputes the hint text and colour on each edit. With maxAmount 50: "0.05" gives notice6 in
     * orange, "60" gives notice3 or notice4 in orange, and "20" gives notice1 or notice2 in grey.
     * Empty input reaches the default-hint branch only if isAmount accepts an empty string;
     * otherwise it gets the format message.
     */
    override fun selectAccount(num: String) {
        val showMessage: String
        val textColor: Int
        if (WeChatLoginContract.isAmount(num)) {
            // 空输入：展示默认可提额提示
            if (num.isEmpty()) {
                showMessage = if (this.hasGiveAmount) {
                    getString(R.string.cash_tag_notice2, maxAmount.toString())
                } else {
                    getString(R.string.cash_tag_notice1, maxAmount.toString())
                }
                textColor = context.resources.getColor(R.color.color_666666)
            } else {
                // Parsing here relies on isAmount having accepted num in the check above.
                val inputAmount = BigDecimal(num)
                // 校验：最小 0.1
                if (inputAmount.compareTo(BigDecimal("0.1")) < 0) {
                    showMessage = getString(R.string.cash_tag_notice6)
                    textColor = context.resources.getColor(R.color.color_ff5904)
                } else if (inputAmount.compareTo(maxAmount) > 0) {
                    // 校验：超过余额
                    showMessage = if (this.hasGiveAmount) {
                        getString(R.string.cash_tag_notice4, maxAmount.toString())
                    } else {
                        getString(R.string.cash_tag_notice3, maxAmount.toString())
                    }
                    textColor = context.resources.getColor(R.color.color_ff5904)
                } else {
                    // 合法：展示可提额
                    showMessage = if (this.hasGiveAmount) {
                        getString(R.string.cash_tag_notice2, maxAmount.toString())
                    } else {
                        getString(R.string.cash_tag_notice1, maxAmount.toString())
                    }
                    textColor = context.resources.getColor(R.color.color_666666)
                }
            }
        } else {
            // 格式非法
            showMessage = getString(R.string.cash_tag_notice5)
            textColor = context.resources.getColor(R.color.color_ff5904)
        }
        // showCountdown is the view call that receives this hint text together with its colour.
        view.showCountdown(showMessage, textColor)
    }

    /**
     * Opens the account picker with the cached list. Before loadAccountList has stored a list,
     * nothing happens.
     */
    override fun submit() {
        accountList?.let {
            view.showAccountList(it)
        }
    }

    /**
     * The entry point for a typed amount; all checks and the submission flow live in
     * validateAmount.
     */
    override fun verifyCode(text: String) {
        validateAmount(text)
    }

    /**
     * In balance mode without bank-card binding, any existing Alipay account stops here with the
     * limit tip. With none, the add-Alipay page opens, carrying fromType and the auth switch.
     * Every other case opens the account-type list instead.
     */
    override fun goBack() {
        // 余额提现且不可绑银行卡：已有支付宝账号时提示上限，否则去添加支付宝账号
        if (this.fromType == "2" && !this.bindingBankCardSwitch) {
            var aliAccountCount = 0
            if (null != this.accountList) {
                for (item in this.accountList!!) {
                    if (item.bindingCardType == UserAccountType.ALI_ACCOUNT.bindingCardType) {
                        aliAccountCount += 1
                    }
                }
            }
            if (aliAccountCount != 0) {
                view.showMessage(getString(R.string.user_string_withdrawal_add_account_ali_account_limit_tips_2))
                return
            }
            // 跳转添加支付宝账号页
            UserAddAliAccountActivity.start(context, Bundle().apply {
                putString("user_open_type", this@WithdrawalPresenter.fromType)
                putBoolean("bind_ali_pay_need_auth_switch", aliPayNeedAuthSwitch)
            })
        } else {
            // openType copies fromType. Any value other than "1" or "2" returns here without
            // navigating and without calling hideProgress.
            val openType = if (this.fromType == "2") {
                "2"
            } else if (this.fromType == "1") {
                "1"
            } else {
                return
            }
            // 跳转账号管理页
            navigateToBindAccountList(openType, this.accountList)
        }
        // Reached after navigating in either branch, but not after the limit-tip return or the
        // unknown-mode return.
        view.hideProgress()

    }

    /**
     * 金额校验链路。
     *
     * 前置：账户列表非空 → 有效数字非空 → 合法金额 → 最小 0.1 → ≤ 可提额。
     * 通过后按 [certificateType] 处理：
     * - 为 "1" → 直接提交；
     * - 否则 → 弹出身份证校验对话框。
     */
    fun validateAmount(amount: String?) {
        // Every branch below either sets messageRes or returns.
        var messageRes: Int
        // The account check comes before any amount check, so with no accounts the bind prompt
        // wins even when the amount is also invalid.
        if (accountList == null || accountList!!.isEmpty()) {
            // 无账户：提示绑定
            messageRes = R.string.user_withdrawal_tips_input_account
        } else {
            if (amount.isNullOrBlank()) {
                messageRes = R.string.user_withdrawal_tips_input_empty
            } else if (!WeChatLoginContract.isAmount(amount)) {
                messageRes = R.string.user_withdrawal_tips_input_error
            } else {
                // With maxAmount 100: "0.09" gives the minimum-amount message, "100.01" gives the
                // balance message, and "100" passes, because the comparison uses a strict
                // greater-than.
                val inputAmount = BigDecimal(amount)
                when {
                    inputAmount.compareTo(BigDecimal("0.1")) < 0 -> {
                        messageRes = R.string.user_withdrawal_tips_input_min_amount
                    }
                    inputAmount.compareTo(this.maxAmount) > 0 -> {
                        messageRes = R.string.user_withdrawal_tips_input_balance_not_enough
                    }
                    else -> {
                        when {
                            // Certificate type "1" goes straight to the confirm-and-submit step
                            // without the ID dialog.
                            !certificateType.isBlank() && certificateType == "1" -> {
                                checkAmountAndWithdraw(amount)
                            }
                            // When the dialog is already open, neither branch runs, and the return
                            // below still skips any message.
                            !verifyDialog.isShowing -> {
                                verifyDialog.run {
                                    // The dialog shows the stored six-character prefix. On
                                    // confirm, that prefix is joined with the rest the user typed
                                    // into the full number sent to verifyUserAndConfirm.
                                    setFirstSixText(this@WithdrawalPresenter.firstSixOfIdCard)
                                    onClickConfirmBtnListener = {
                                        verifyUserAndConfirm(this@WithdrawalPresenter.firstSixOfIdCard + it, amount)
                                    }
                                    show()
                                }
                            }
                        }
                        // Passing amounts leave here, so the message at the end is only shown for
                        // a failed check.
                        return
                    }
                }
            }
        }

        // Shows the single message chosen by the failed check.
        view.showMessage(getString(messageRes))
    }

    /**
     * Blank or unknown types fall back to the bank-card resource. findAccountType, by contrast,
     * falls back to the Alipay type.
     */
    fun getBindingCardResId(type: String): Int {
        return (when (type) {
            UserAccountType.ALI_ACCOUNT.bindingCardType -> UserAccountType.ALI_ACCOUNT
            UserAccountType.BANK_ACCOUNT.bindingCardType -> UserAccountType.BANK_ACCOUNT
            UserAccountType.WECHAT_ACCOUNT.bindingCardType -> UserAccountType.WECHAT_ACCOUNT
            else -> UserAccountType.BANK_ACCOUNT
        }).resourceId
    }

    /**
     * Opens the rule page when a URL is known. ruleUrl is only set by applyWithdrawDetail, so in
     * red-envelope mode it stays "" and this does nothing.
     */
    override fun refresh() {
        if (!ruleUrl.isNullOrBlank()) {
            IntentNavigator.with(context)
                .url(ruleUrl)
                .navigate()
        }
    }

    /**
     * 加载提现账号列表。
     *
     * 红包提现使用 `redEnvelopeWithdraw` 账户场景，余额提现用 `balanceWithdraw`。
     * 返回后提取支付宝额外消息（[UserPayAccountData.aliPayMsg]）并写入 ALI 项。
     */
    fun loadAccountList() {
        // Loading is shown before the request, and both result branches below hide it.
        view.showLoading()
        coroutine.launch {
            val userAccountService =
                PlatformServiceLocator.instance.createService(UserAccountService::class.java)
            val guid = UserDbHelper.getInstance().getUserDBAccessor().getUserGuid()
            // Any fromType other than "1", including the default "2", requests the balance scene.
            val withdrawScene = if (fromType == "1")
                "redEnvelopeWithdraw"
            else
                "balanceWithdraw"
            val request = userAccountService.getBindAccountChannelList(
                GetBindAccountChannelListRequest(guid, withdrawScene)
            )
            val result = awaitHiResponse(request, this@WithdrawalPresenter)
            if (result.isSuccess) {
                view.hideLoading()
                val data = result.data
                accountList = data.payAccountList
                val aliPayMsg = data.aliPayMsg ?: ""
                // Both switches are overwritten on each successful load. After a failure they keep
                // their earlier values, which start as true for auth and false for bank binding.
                aliPayNeedAuthSwitch = data.aliPayNeedAuthSwitch
                bindingBankCardSwitch = data.bindingBankCardSwitch
                if (accountList.isNullOrEmpty()) {
                    showNoAccountState()
                } else {
                    // The Alipay message is written into the list beans themselves, so it persists
                    // for later showAccount and showAccountInfo calls on those beans.
                    if (aliPayMsg.isNotBlank()) {
                        for (tempData in accountList!!) {
                            if (tempData.bindingCardType == UserAccountType.ALI_ACCOUNT.bindingCardType) {
                                tempData.activityMsg = aliPayMsg
                            }
                        }
                    }
                    // Each successful reload resets the selection to the first entry, dropping an
                    // earlier pick or an account returned from the Alipay page.
                    selectedAccount = accountList!![0]
                    showAccountInfo()
                }
            } else {
                view.hideLoading()
                // The failure path shows the empty state, but accountList keeps whatever the
                // previous successful load stored.
                showNoAccountState()
            }
        }
    }

    /**
     * Because this runs on every resume, returning from the bind pages refreshes the list and the
     * selection.
     */
    override fun onResume() {
        super.onResume()
        // 每次回到页面刷新账号列表
        loadAccountList()
    }

    /** 身份证二次验证（certificateType != "1" 时触发）。*/
    private fun verifyUserAndConfirm(idNumber: String, s: String) {
        coroutine.launch {
            val userWithdrawService =
                PlatformServiceLocator.instance.createService(UserWithdrawalService::class.java)
            val request = userWithdrawService.verifyUserInfo(VerifyUserInfoRequest(idNumber))
            val result = awaitHiResponse(request)
            if (result.code == 0) {
                view.hideLoading()
                // If verification passes, the flow continues to confirmation and the dialog
                // closes. A mismatch leaves the dialog open with the server's error so the user
                // can retry. A non-zero code leaves the dialog open and shows the error on the
                // page.
                if (result.data.verifyResult) {
                    checkAmountAndWithdraw(s)
                    verifyDialog.dismiss()
                } else {
                    verifyDialog.setErrorText(result.data.errorMsg)
                }
            } else {
                view.hideLoading()
                view.showError(result.msg)
            }
        }
    }

    /**
     * The confirmation dialog for when hasGiveAmount is true; its title carries the gift amount.
     * The message is the bank or generic line followed by the account's name and number. Confirm
     * dismisses the dialog and submits the amount, while cancel only dismisses it.
     */
    private fun showWithdrawConfirmDialog(
        type: String?,
        s: String,
        account: String,
        name: String
    ) {
        HMUIDialogHelper.Builder02(context)
            .setMessage(
                getString(
                    if (!type.isNullOrBlank() && type == UserAccountType.BANK_ACCOUNT.bindingCardType) {
                        R.string.cash_withdrawal_card_title
                    } else {
                        R.string.cash_withdrawal_title
                    }
                ) + "\n" + name + " " + account
            )
            .setTitle(getString(R.string.cash_withdrawal, giveAmount.toString()))
            .addButton(IDialogContentProvider.DialogConfig().apply {
                buttonType = 1
                title = this@WithdrawalPresenter.context.getString(R.string.cash_withdrawal_cancel)
                clickListener = View.OnClickListener {
                    HMUIDialogHelper.dismiss(it)
                }
            })
            .addButton(IDialogContentProvider.DialogConfig().apply {
                buttonType = 0
                title = this@WithdrawalPresenter.context.getString(R.string.cash_withdrawal_enable)
                clickListener = View.OnClickListener {
                    HMUIDialogHelper.dismiss(it)
                    submitWithdraw(s)
                }
            })
            .create()
            .show()
    }

    /**
     * Counts Alipay and bank entries for the list page. Entries of any other type, such as WeChat,
     * are counted in neither, and a null list passes zeros.
     */
    private fun navigateToBindAccountList(type: String, list: List<UserPayAccountInfoBean>?) {
        var bindCardCountAli = 0
        var bindCardCountBank = 0
        list?.forEach {
            if (it.bindingCardType == UserAccountType.ALI_ACCOUNT.bindingCardType) {
                bindCardCountAli += 1
            } else if (it.bindingCardType == UserAccountType.BANK_ACCOUNT.bindingCardType) {
                bindCardCountBank += 1
            }
        }

        UseBindAccountTypeListActivity.start(context, Bundle().apply {
            putString("user_open_withdraw_type", type)
            putInt("bind_withdraw_ali_account_num", bindCardCountAli)
            putInt("bind_withdraw_bank_account_num", bindCardCountBank)
            putBoolean("bind_ali_pay_need_auth_switch", aliPayNeedAuthSwitch)
        })
    }

    /** 判断结算佣金是否 >0，用于决定 [settleWithdrawTip] 是否覆盖默认标题。 */
    private fun hasSettleAmount(withdrawDetail: WithdrawDetailEntity): Boolean {
        // Blank settleAmount becomes "0". An unparseable value gives null, so the check yields
        // false. For example, "12.3" is true, while "0.00" and "abc" are false.
        val settleAmount = withdrawDetail.settleAmount.takeIf { !it.isNullOrBlank() } ?: "0"
        // compareTo(...) == 1 means strictly greater than zero.
        return settleAmount.toBigDecimalOrNull()?.compareTo(BigDecimal("0")) == 1
    }

    /** 折叠 [WithdrawDetailEntity] 到页面状态，仅首次处理。*/
    private fun applyWithdrawDetail(withdrawDetail: WithdrawDetailEntity) {
        // Only the first detail is applied, whether it came from the intent or from
        // loadWithdrawDetail. Later calls change nothing.
        if (firstLoad) {
            // A null giveAmount or maxAmount becomes zero before parsing.
            giveAmount = BigDecimal(withdrawDetail.giveAmount ?: "0")
            maxAmount = BigDecimal(withdrawDetail.maxAmount ?: "0")
            ruleUrl = withdrawDetail.ruleUrl
            if (!ruleUrl.isNullOrBlank()) {
                // Called only when a rule link exists, the same condition under which refresh
                // opens that link.
                view.showLoading4()
            }
            updateAmountViews()
            view.showTips(withdrawDetail.tips)
            // The flag is cleared only after the views and tips have been updated.
            firstLoad = false
        }
    }

    /** 简版确认弹窗（hasGiveAmount = false 时使用，无赠送金额）。*/
    private fun showWithdrawConfirmDialogAlt(
        type: String?,
        s: String,
        account: String,
        name: String
    ) {
        // Builds the same message as showWithdrawConfirmDialog but with Builder04 and no title, so
        // no gift amount appears.
        HMUIDialogHelper.Builder04(context)
            .setMessage(
                getString(
                    if (!type.isNullOrBlank() && type == UserAccountType.BANK_ACCOUNT.bindingCardType) {
                        R.string.cash_withdrawal_card_title
                    } else {
                        R.string.cash_withdrawal_title
                    }
                ) + "\n" + name + " " + account
            )
            .addButton(IDialogContentProvider.DialogConfig().apply {
                buttonType = 1
                title = this@WithdrawalPresenter.context.getString(R.string.cash_withdrawal_cancel)
                clickListener = View.OnClickListener {
                    HMUIDialogHelper.dismiss(it)
                }
            })
            .addButton(IDialogContentProvider.DialogConfig().apply {
                buttonType = 0
                title = this@WithdrawalPresenter.context.getString(R.string.cash_withdrawal_enable)
                clickListener = View.OnClickListener {
                    HMUIDialogHelper.dismiss(it)
                    submitWithdraw(s)
                }
            })
            .create()
            .show()
    }

    /**
     * In balance mode, the confirmation dialog is chosen by hasGiveAmount, and nothing happens if
     * no account is selected. Every other mode submits the red-envelope request at once with
     * loading shown, with no confirmation step.
     */
    private fun checkAmountAndWithdraw(amount: String) {
        if (this.fromType == "2") {
            selectedAccount?.run {
                val name = this.name.orEmpty()
                if (hasGiveAmount) {
                    showWithdrawConfirmDialog(
                        this.bindingCardType,
                        amount,
                        this.account.orEmpty(),
                        name
                    )
                } else {
                    showWithdrawConfirmDialogAlt(
                        this.bindingCardType,
                        amount,
                        this.account.orEmpty(),
                        name
                    )
                }
            }
        } else {
            view.showLoading()
            this.submitRedEnvelopeWithdraw(amount)
        }
    }

    /**
     * 提交红包提现。
     *
     * 成功 → 跳转 [RedPacketToCashCommitSuccessActivity]；
     * code=5003 弹窗提示；其他错误直接 showError。
     */
    private fun submitRedEnvelopeWithdraw(amount: String) {
        coroutine.launch {
            val userAccountService =
                PlatformServiceLocator.instance.createService(UserAccountService::class.java)
            // The selection is read when the coroutine runs, so the account selected at that
            // moment is used.
            val current = selectedAccount!!
            val guid = current.guid
            val userGuid = UserDbHelper.getInstance().getUserDBAccessor().getUserGuid()
            val request = userAccountService.redEnvelopeWithdraw(
                RedEnvelopeWithdrawRequest(amount, guid, userGuid)
            )
            val result = awaitHiResponse(request)
            val code = result.code
            if (code == 0) {
                view.hideLoading()
                // The current screen finishes before the success page starts.
                view.finish()
                RedPacketToCashCommitSuccessActivity.start(context)
            } else if (code == 5003) {
                view.hideLoading()
                val message = result.msg
                // A 5003 response with a blank message shows no dialog; loading is only hidden.
                if (!message.isNullOrBlank()) {
                    showNextTimeDialog(message)
                }
            } else {
                view.hideLoading()
                view.showError(result.msg)
            }
        }
    }

    /**
     * 提交余额提现。
     *
     * 分场景处理：
     * - 成功：检查 auditUrl，非空 → 审核弹窗；否 → 成功页。
     * - 5003：弹窗提示。
     * - ERROR_ID_OVERDUE_CODE：关闭页面。
     * - ERROR_DRIVER_CERT_CODE：弹窗提示。
     */
    private fun submitWithdraw(amount: String) {
        // With no selected account, no loading is shown and no request is sent.
        selectedAccount?.let {
            view.showLoading()
            coroutine.launch {
                val withdrawApi =
                    PlatformServiceLocator.instance.createService(WithdrawApi::class.java)
                val request = withdrawApi.submitWithdraw(
                    WithdrawSubmitAction(
                        amount.toDoubleOrNull() ?: "0".toDouble(),
                        it.unencryptedAccount,
                        it.guid,
                        it.name
                    )
                )
                val result = awaitHiResponse(request)
                // Loading is hidden once here for every outcome, before the code is inspected.
                view.hideLoading()
                val code = result.code
                if (code == 0) {
                    val auditUrl = result.data.auditURL
                    // A success with an audit URL keeps the page open and shows the guide dialog.
                    // Otherwise the success page opens and this screen finishes.
                    if (!auditUrl.isNullOrBlank()) {
                        BalanceDialogs.showWithdrawGuideDialog(
                            context,
                            auditUrl,
                            result.data.auditInfo
                        )
                    } else {
                        CommitSuccessActivity.start(context)
                        view.finish()
                    }
                } else if (code == 5003) {
                    view.hideLoading()
                    val message = result.msg
                    if (!message.isNullOrBlank()) {
                        showNextTimeDialog(message)
                    }
                } else if (code == UserGlobalConfig.ERROR_ID_OVERDUE_CODE) {
                    // This code closes the screen without showing any message.
                    view.finish()
                } else if (code == UserGlobalConfig.ERROR_DRIVER_CERT_CODE) {
                    BalanceDialogs.showAutonymCheckingDialog(context, result.msg)
                } else {
                    view.showError(result.msg)
                }
            }
        }
    }

    /** 加载提现细节（MaxAmount / giveAmount / tips / settleAmount）。空进入时触发。*/
    private fun loadWithdrawDetail() {
        view.showLoading()
        coroutine.launch {
            val withdrawApi =
                PlatformServiceLocator.instance.createService(BalanceDetailApi::class.java)
            val request = withdrawApi.getWithdrawDetailCall(
                WithdrawDetailAction()
            )
            val result = awaitHiResponse(request, this@WithdrawalPresenter)
            if (result.isSuccess) {
                view.hideLoading()
                // Goes through the firstLoad guard, so this applies only if no detail was applied
                // before.
                applyWithdrawDetail(result.data)
            }
        }
    }

    /** code 5003 的提示弹窗：取消 / 跳转绑定支付宝页。*/
    private fun showNextTimeDialog(message: String) {
        HMUIDialogHelper.Builder04(context)
            .setMessage(message)
            .addButton(IDialogContentProvider.DialogConfig().apply {
                buttonType = 1
                title = this@WithdrawalPresenter.context.getString(R.string.user_string_next_time)
                clickListener = View.OnClickListener {
                    HMUIDialogHelper.dismiss(it)
                }
            })
            .addButton(IDialogContentProvider.DialogConfig().apply {
                buttonType = 0
                title = this@WithdrawalPresenter.context.getString(R.string.fine)
                clickListener = View.OnClickListener {
                    HMUIDialogHelper.dismiss(it)

                    // 携带当前账号跳转绑定支付宝页
                    selectedAccount?.let {
                        UserAddAliAccountActivity.start(context, Bundle().apply {
                            putString(
                                "user_open_type",
                                fromType
                            )
                            putBoolean(
                                "bind_ali_pay_need_auth_switch",
                                aliPayNeedAuthSwitch
                            )
                            putString("key_ali_account", it.unencryptedAccount.orEmpty())
                        })
                    }
                }
            })
            .create()
            .show()
    }

    /**
     * A linear search over the enum values. An unmatched type returns ALI_ACCOUNT, which
     * showAccountInfo uses only for its fallback display name.
     */
    private fun findAccountType(bindCardType: String): UserAccountType {
        for (type in UserAccountType.values()) {
            if (bindCardType == type.bindingCardType) {
                return type
            }
        }
        return UserAccountType.ALI_ACCOUNT
    }

    /**
     * A blank name is replaced by the account type's accountName; for example, a bank entry with
     * an empty name shows BANK_ACCOUNT's accountName. Called after each successful list load and
     * after an Alipay account returns from the bind page.
     */
    private fun showAccountInfo() {
        selectedAccount?.let {
            var name = it.name
            name = if (name.isNullOrBlank()) {
                findAccountType(StringUtils2.emptyToBlank(it.bindingCardType)).accountName
            } else {
                name
            }
            view.showWithdrawResult(
                name,
                StringUtils2.emptyToBlank(it.account),
                getBindingCardResId(it.bindingCardType),
                it.activityMsg.orEmpty()
            )
        }
    }

    /**
     * 刷新可提金额、赠送金额副标题与金额提示。
     */
    private fun updateAmountViews() {
        // True only for a strictly positive gift: 0 gives false and 5 gives true. selectAccount
        // and checkAmountAndWithdraw read this flag, so their wording and dialog choice follow the
        // latest call here.
        hasGiveAmount = (giveAmount.compareTo(BigDecimal("0")) == 1)
        // Red-envelope mode passes the max amount as text and false; balance mode passes an empty
        // string and true.
        view.setButtonEnabled(
            if (this.fromType == "1") maxAmount.toString() else "",
            this.fromType == "2"
        )
        view.showSubtitle(
            if (hasGiveAmount) {
                getString(R.string.cash_withdrawal, giveAmount.toString())
            } else {
                ""
            }
        )
        // Resets the hint to the neutral grey "available amount" text, the same text selectAccount
        // shows for empty or valid input.
        val hcleft = if (this.hasGiveAmount) {
            getString(R.string.cash_tag_notice2, this.maxAmount.toString())
        } else {
            getString(R.string.cash_tag_notice1, this.maxAmount.toString())
        }
        view.showCountdown(hcleft, this.context.resources.getColor(R.color.color_666666))
    }

    /** 无账号时的页面状态。 */
    private fun showNoAccountState() { view.dismissDialog() }

    companion object {
    }
}
