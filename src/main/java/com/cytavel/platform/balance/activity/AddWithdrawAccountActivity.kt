/*
 * Page for choosing a withdraw-account type, and the only page here whose DSL depends on server
 * data. onCreate asks AddWithdrawAccountVM for the account type list, and the VM's loadState and
 * withdrawAccountTypes LiveData are handed to the base class. onDataFromServer passes the received
 * data to loadDsl, whereas the other binding pages call loadDsl in onCreate. pbOpenH5Dialog opens
 * a bottom web page.
 */
package com.cytavel.platform.balance.activity

import android.os.Bundle
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModelProviders
import com.cytavel.platform.balance.helper.BindPageStack
import com.cytavel.platform.balance.net.ApiState
import com.cytavel.platform.balance.util.AuthResultUtil
import com.cytavel.platform.balance.vm.AddWithdrawAccountVM
import com.cytavel.rentcar.R

/**
 * 提现账户选择
 */
class AddWithdrawAccountActivity : CommonDSLActivity() {

    /**
     * Created on first access, which is the load call in onCreate. ViewModelProviders keeps the
     * same instance across configuration changes.
     */
    private val _detailInfoVM: AddWithdrawAccountVM by lazy { ViewModelProviders.of(this).get(AddWithdrawAccountVM::class.java) }

    override fun stateLiveData(): MutableLiveData<ApiState.State>? = _detailInfoVM.loadState
    override fun dataLiveData(): MutableLiveData<Map<String, Any>>? = _detailInfoVM.withdrawAccountTypes

    override fun onDataFromServer(dataFromServer: Map<String, Any?>) {
        loadDsl(null, dataFromServer)
    }

    override fun getPageTitle(): String = getString(R.string.pb_add_withdraw_account_title)

    override fun onRetry() {
        // Retry repeats the list request made in onCreate.
        _detailInfoVM.loadWithdrawAccountTypeList()
    }

    override fun handleNativeCall(params: Map<String, Any?>) {
        val methodName = params["method"] as? String
        val methodParams = AuthResultUtil.normalizeParams(params["params"] as? Map<String, Any?>)

        when (methodName) {
            "pbOpenH5Dialog" -> {
                // The normalized params are passed whole as paramsMap.
                BindPageStack.openBottomWebPage(this, paramsMap = methodParams)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        _detailInfoVM.loadWithdrawAccountTypeList()
        BindPageStack.pushPage(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        BindPageStack.removePage(this)
    }
}
