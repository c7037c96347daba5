/*
 * Fetches withdraw details for a business line, money type and identity type, posting the response
 * map to withdrawInfoLiveData and then a success or error status to stateLiveData.
 */
package com.cytavel.platform.balance.vm

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.cytavel.platform.balance.model.api.BusinessWithdrawDetailNewAction
import com.cytavel.platform.balance.net.ApiState
import com.cytavel.platform.balance.net.BalanceApiClient
import kotlinx.coroutines.launch

/**
 * BusinessWithdrawDetailNew 的ViewModel，
 */
class BusinessWithdrawMainVM : ViewModel() {

    val withdrawInfoLiveData = MutableLiveData<Map<String, Any>>()

    val stateLiveData: MutableLiveData<ApiState.State> = MutableLiveData()

    fun loadWithdrawInfo(bizLineCode:String?,moneyType:Int?,identityType:Int?) {
        this.viewModelScope.launch {
            val action = BusinessWithdrawDetailNewAction()
            action.bizLineCode = bizLineCode
            action.moneyType = moneyType
            action.identityType = identityType
            val response = BalanceApiClient.queryBusinessWithdrawDetailNew(action)
            if (response.isSuccess()) {
                // Data is posted before the success state, so an observer of the state can already
                // read it.
                withdrawInfoLiveData.value = response.data
                stateLiveData.value = ApiState.success()
            } else {
                // Exception responses are reported with code -1 instead of the response's own
                // code.
                stateLiveData.value = ApiState.error(if (response.isException()) -1 else response.code, response.msg?:"")
            }
        }
    }
}
