/*
 * Fetches one bill's detail map by trade number and finish time and publishes it through detail,
 * reporting progress and result through state. The request runs in viewModelScope, so it is
 * cancelled when the view model is cleared.
 */
package com.cytavel.platform.balance.vm

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.cytavel.platform.balance.model.api.BillDetailInfoAction
import com.cytavel.platform.balance.net.ApiState
import com.cytavel.platform.balance.net.BalanceApiClient

import kotlinx.coroutines.launch

class BillDetailInfoVM : ViewModel() {

    val detail = MutableLiveData<Map<String, Any>?>()
    val state = MutableLiveData<ApiState.State>()

    fun loadBillDetail(finishTime: String?, fundTradeNo: String?) {
        state.value = ApiState.showLoading()
        viewModelScope.launch {
            val action = BillDetailInfoAction().apply {
                this.fundTradeNo = fundTradeNo
                this.finishTime = finishTime
            }
            val resp = BalanceApiClient.queryBillDetailInfo(action)
            state.value = ApiState.hideLoading()
            // A null isSuccess counts as success. On failure, detail is set to null so observers
            // drop any earlier bill.
            if (resp.isSuccess == false) {
                detail.value = null
                val code = resp.code
                val msg = resp.msg ?: ""
                state.value = ApiState.error(code, msg)
                return@launch
            }
            // Success is posted before the data, so state observers run before detail changes.
            state.value = ApiState.success()
            detail.value = resp.data
        }
    }
}
