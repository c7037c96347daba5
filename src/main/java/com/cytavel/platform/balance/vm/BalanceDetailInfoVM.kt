/*
 * Requests balance detail data for a given guid, apply number, creation date and direction, and
 * exposes the result and its load state as LiveData. bizLineCode only chooses the action name of
 * the request and is not copied into the action.
 */
package com.cytavel.platform.balance.vm

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.cytavel.platform.balance.model.api.BalanceDetailInfoAction
import com.cytavel.platform.balance.net.ApiState
import com.cytavel.platform.balance.net.BalanceApiClient

import kotlinx.coroutines.launch

class BalanceDetailInfoVM : ViewModel() {

    val balanceDetail = MutableLiveData<Map<String, Any>?>()
    val loadState = MutableLiveData<ApiState.State>()

    /**
     * @param bizLineCode bizLineCode为空查询列表，不为空查询单条业务列表
     */
    fun loadBalanceDetailInfo(bizLineCode: String?, guid: String?, applyNo: String?, createDate: String?, direction: Int?) {
        loadState.value = ApiState.showLoading()
        viewModelScope.launch {
            val action = BalanceDetailInfoAction()
            action.guid = guid
            action.applyNo = applyNo
            action.createDate = createDate
            action.direction = direction
            // A null or empty bizLineCode selects account.balance.detail, and any other value
            // selects account.single.balance.detail.
            if (!bizLineCode.isNullOrEmpty()) {
                action.setAction("account.single.balance.detail")
            } else {
                action.setAction("account.balance.detail")
            }
            val response = BalanceApiClient.queryBalanceDetailInfo(action)
            // Loading is hidden on both outcomes, so a loadState observer sees showLoading, then
            // hideLoading, then success or error, in that order.
            loadState.value = ApiState.hideLoading()
            if (response.isSuccess()) {
                loadState.value = ApiState.success()
                balanceDetail.value = response.getData()
            } else {
                // The detail is set to null before the error is posted, so observers of
                // balanceDetail see null before loadState reports the error.
                balanceDetail.value = null
                loadState.value = ApiState.error(response.getCode(), response.getMsg() ?: "")
            }
        }
    }
}
