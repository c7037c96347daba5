/*
 * Loads the withdraw account types from the balance API and publishes them, with their loading
 * state, through LiveData for the UI to observe. Each call shows loading, runs the request in
 * viewModelScope, and then hides loading before it reports success or error.
 */
package com.cytavel.platform.balance.vm

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.cytavel.platform.balance.model.api.WithdrawAccountTypeAction
import com.cytavel.platform.balance.net.ApiState
import com.cytavel.platform.balance.net.BalanceApiClient

import kotlinx.coroutines.launch

class AddWithdrawAccountVM : ViewModel() {

    val withdrawAccountTypes = MutableLiveData<Map<String, Any>>()
    val loadState = MutableLiveData<ApiState.State>()

    fun loadWithdrawAccountTypeList() {
        loadState.value = ApiState.showLoading()
        // viewModelScope runs on the main dispatcher, so LiveData values can be set directly after
        // the suspend call, and the job is cancelled when the ViewModel is cleared.
        viewModelScope.launch {
            val response = BalanceApiClient.queryWithdrawAccountType(WithdrawAccountTypeAction())
            loadState.value = ApiState.hideLoading()
            if (response.isSuccess()) {
                loadState.value = ApiState.success()
                withdrawAccountTypes.value = response.getData()
            } else {
                // On failure, earlier types are cleared, and a null message is reported as an
                // empty string.
                withdrawAccountTypes.value = null
                loadState.value = ApiState.error(response.getCode(), response.getMsg() ?: "")
            }
        }
    }
}
