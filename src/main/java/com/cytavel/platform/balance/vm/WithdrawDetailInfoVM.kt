/*
 * Loads one withdrawal's detail record from the balance API, reporting progress through state
 * (loading, hidden loading, then success or error) and the result through detailInfo, which holds
 * a field map or null.
 */
package com.cytavel.platform.balance.vm

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.cytavel.platform.balance.model.api.WithdrawDetailInfoAction
import com.cytavel.platform.balance.net.ApiState
import com.cytavel.platform.balance.net.BalanceApiClient
import kotlinx.coroutines.launch

class WithdrawDetailInfoVM : ViewModel() {

    val detailInfo = MutableLiveData<Map<String, Any?>?>()
    val state = MutableLiveData<ApiState.State>()

    fun fetchDetailInfo(guid: String?, applyNo: String?, createDate: String?) {
        state.value = ApiState.showLoading()
        viewModelScope.launch {
            val action = WithdrawDetailInfoAction().also {
                it.guid = guid
                it.applyNo = applyNo
                it.createDate = createDate
            }
            val resp = BalanceApiClient.queryWithdrawDetailInfo(action)
            // Loading is hidden before the outcome branches, and assigning value directly works
            // because viewModelScope dispatches on the main thread.
            state.value = ApiState.hideLoading()
            if (!resp.isSuccess()) {
                detailInfo.value = null
                state.value = ApiState.error(resp.getCode(), resp.getMsg() ?: "")
            } else {
                // state turns to success before detailInfo is filled, so a state observer that
                // reads detailInfo at that moment still sees the earlier value.
                state.value = ApiState.success()
                detailInfo.value = resp.getData()
            }
        }
    }
}
