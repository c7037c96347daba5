/*
 * Fetches withdraw details in viewModelScope and publishes the outcome. On success the response
 * data goes to withdrawInfoLiveData before the success state is posted, so state observers can
 * already read it; otherwise only an error state is posted.
 */
package com.cytavel.platform.balance.vm

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.cytavel.platform.balance.model.api.WithdrawDetailNewAction
import com.cytavel.platform.balance.net.ApiState
import com.cytavel.platform.balance.net.BalanceApiClient
import kotlinx.coroutines.launch

class WithdrawMainVM : ViewModel() {

    val stateLiveData = MutableLiveData<ApiState.State>()
    val withdrawInfoLiveData = MutableLiveData<Map<String, Any?>>()


    fun getWithdrawInfo() {
        viewModelScope.launch {
            val action = WithdrawDetailNewAction()
            val res = BalanceApiClient.queryWithdrawDetailNew(action)
            if (res.isSuccess()) {
                withdrawInfoLiveData.value = res.data
                stateLiveData.value = ApiState.success()
            } else {
                // Exception results report -1 in place of the response code.
                val errorCode = if (res.isException()) -1 else res.code
                stateLiveData.value = ApiState.error(errorCode, res.msg ?: "")
            }
        }
    }

}
