/*
 * Page for entering a bank account when binding. Its content is built by loadDsl with no
 * arguments, so it exposes no LiveData and its data and retry callbacks are empty.
 * handleNativeCallPro opens BankTypeSelectActivity and pushes the chosen bank back to the page as
 * an event. handleNativeCall routes pbBackToWithdrawPage to BindPageStack.closeAllPages. The
 * activity registers with BindPageStack for its lifetime.
 */
package com.cytavel.platform.balance.activity

import android.os.Bundle
import androidx.lifecycle.MutableLiveData
import com.cytavel.allpay.utils.JsonUtils2
import com.cytavel.magiccube.v2.click.NativeCallback
import com.cytavel.platform.balance.helper.BindPageStack
import com.cytavel.platform.balance.net.ApiState
import com.cytavel.platform.balance.util.AuthResultUtil
import com.cytavel.rentcar.R

/**
 * 绑定银行卡银行信息
 */
class AddBankAccountActivity : CommonDSLActivity() {

    override fun stateLiveData(): MutableLiveData<ApiState.State>? = null

    override fun dataLiveData(): MutableLiveData<Map<String, Any>>? = null

    override fun onDataFromServer(dataFromServer: Map<String, Any?>) {
    }

    override fun getPageTitle(): String = getString(R.string.pb_add_bank_account_title)

    override fun onRetry() {}

    override fun handleNativeCallPro(params: Map<String, Any?>, notifier: NativeCallback) {
        val methodName = params["method"] as? String

        when (methodName) {
            "pbOpenBankTypeListPage" -> {

                BankTypeSelectActivity.start(this) { bank ->
                    val json = JsonUtils2.toJson(bank)
                    val bankMap = JsonUtils2.fromJson(json, Map::class.java)
                    // Delivered as a bankSelectedChange event through sendEvent rather than as a
                    // success or error reply.
                    notifier.sendEvent("bankSelectedChange", AuthResultUtil.normalizeParams(bankMap))
                }

            }
        }
    }

    override fun handleNativeCall(params: Map<String, Any?>) {
        val methodName = params["method"] as? String

        when (methodName) {
            "pbBackToWithdrawPage" -> {
                BindPageStack.closeAllPages()
            }
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        loadDsl(null, null)
        BindPageStack.pushPage(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        BindPageStack.removePage(this)
    }

}
