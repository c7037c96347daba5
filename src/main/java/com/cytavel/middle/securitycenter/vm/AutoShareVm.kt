/*
 * Loads and updates a journey's auto-share settings through SecurityCenterRepository, with each
 * call running in a coroutine in viewModelScope, so it is cancelled when the ViewModel is cleared.
 * Results are published through three LiveData fields: autoShareInfo receives fetched data,
 * updateSuccess reports the outcome as a flag, and state carries error or token-error states built
 * by ApiState.instance. Both methods write failures to the same updateSuccess and state fields.
 */
package com.cytavel.middle.securitycenter.vm

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.cytavel.middle.securitycenter.net.SecurityCenterRepository
import com.cytavel.middle.securitycenter.net.request.UpdateAutoShareRequest
import com.cytavel.middle.securitycenter.net.result.ApiResult
import com.cytavel.middle.securitycenter.net.result.AutoShareInfoResult
import com.cytavel.middle.securitycenter.net.state.ApiState
import kotlinx.coroutines.launch

internal class AutoShareVm : ViewModel() {

    /**
     * Receives error or token-error states from either method; no loading states are posted by
     * this class.
     */
    val state = MutableLiveData<ApiState.State>()

    val updateSuccess = MutableLiveData<Boolean>()

    /**
     * Set only when a Success carries non-null data, so a null payload leaves the previous value
     * in place.
     */
    val autoShareInfo = MutableLiveData<AutoShareInfoResult>()

    /**
     * 获取自动分享信息
     */
    fun getAutoShareInfo(journeyType: Int) {
        viewModelScope.launch {
            // Binding result in the when subject smart-casts it in each branch, which is what lets
            // the Error branch read code and msg.
            when (val result = SecurityCenterRepository.getAutoShareInfo(journeyType)) {
                is ApiResult.Success -> {
                    result.data?.let {
                        autoShareInfo.value = it
                    }
                }
                is ApiResult.Error -> {
                    // A failed fetch also reports false through updateSuccess, the same field the
                    // update path uses.
                    updateSuccess.value = false
                    state.value = ApiState.instance.errorState(result.code, result.msg)
                }
                is ApiResult.TokenError -> {
                    updateSuccess.value = false
                    state.value = ApiState.instance.tokenErrorState()
                }
                else -> {
                }
            }
        }
    }

    /**
     * 更新自动分享状态
     * @param isInner true 更新 inner 配置 false 更新 cross 配置
     * @param status 0关闭 1开启
     * @param startTime 00:00
     * @param endTime 00:00
     */
    fun updateAutoShare(isInner: Boolean, status: Int, startTime: String, endTime: String) {
        viewModelScope.launch {
            // The request starts empty and only one side's three fields are filled, e.g.
            // isInner=true, status=1, "08:00", "20:00" sets innerStatus=1, innerStartTime="08:00",
            // innerEndTime="20:00" and leaves the cross fields at the request's defaults.
            val request = UpdateAutoShareRequest()
            if (isInner) {
                request.innerStatus = status
                request.innerStartTime = startTime
                request.innerEndTime = endTime
            } else {
                request.crossStatus = status
                request.crossStartTime = startTime
                request.crossEndTime = endTime
            }
            when (val result = SecurityCenterRepository.updateAutoShare(request)) {
                is ApiResult.Success -> {
                    // Any data in the Success result is not read; only the flag is set.
                    updateSuccess.value = true
                }
                is ApiResult.Error -> {
                    updateSuccess.value = false
                    state.value = ApiState.instance.errorState(result.code, result.msg)
                }
                is ApiResult.TokenError -> {
                    updateSuccess.value = false
                    state.value = ApiState.instance.tokenErrorState()
                }
                else -> {
                }
            }
        }
    }
}
