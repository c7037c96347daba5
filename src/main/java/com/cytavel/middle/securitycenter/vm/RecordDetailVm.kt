/*
 * Drives a recording detail screen: it loads recording authorization data, switches sound
 * recording on or off, forces it off when needed, and fetches the current record status. Each
 * method launches its own coroutine on viewModelScope and writes results to LiveData. state
 * carries loading, token error and error signals. Only getPageData and fetchRecordStatus show and
 * hide loading, while submitStatus reports only through uiState and token errors. submitStatus and
 * syncDisableSoundConfig both send scene "1005", with "1" for enabled and "0" for disabled.
 */
package com.cytavel.middle.securitycenter.vm

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.cytavel.middle.securitycenter.net.SecurityCenterRepository
import com.cytavel.middle.securitycenter.net.request.SubmitRecordRequest
import com.cytavel.middle.securitycenter.net.result.ApiResult
import com.cytavel.middle.securitycenter.net.result.GetRecordStatusResult
import com.cytavel.middle.securitycenter.net.result.RecordAuthResult
import com.cytavel.middle.securitycenter.net.state.ApiState
import kotlinx.coroutines.launch

class RecordDetailVm : ViewModel() {

    /**
     * Built only by submitStatus. soundConfigState echoes the requested value, not a value the
     * server confirmed.
     */
    class DetailStatusResult(
        val success: Boolean,
        val canStopRecord: Boolean,
        val canNotStopMsg: String?,
        val soundConfigState: Boolean
    )

    val state = MutableLiveData<ApiState.State>()

    val uiState = MutableLiveData<DetailStatusResult>()

    val recordAuth = MutableLiveData<RecordAuthResult>()

    val recordStatus = MutableLiveData<GetRecordStatusResult>()

    fun getPageData(userType: String) {
        viewModelScope.launch {
            state.value = ApiState.instance.showLoadingState()
            val result = ApiResult.result(SecurityCenterRepository.authorizeRecord("1004", userType))
            // Loading is hidden before branching, so every outcome clears it.
            state.value = ApiState.instance.hideLoadingState()
            when (result) {
                is ApiResult.Success -> {
                    recordAuth.value = result.data
                }
                is ApiResult.TokenError -> {
                    // Posting null clears any earlier authorization data so the screen does not
                    // show stale values.
                    recordAuth.value = null
                    state.value = ApiState.instance.tokenErrorState()
                }
                else -> {
                    recordAuth.value = null
                    state.value = ApiState.instance.errorState(result.code, result.msg)
                }
            }

        }
    }

    fun submitStatus(orderGuid: String?, enable: Boolean) {
        viewModelScope.launch {
            // For example, enable=false sends "0" for scene "1005".
            val value = if (enable) "1" else "0"
            val resultState = SecurityCenterRepository.submitRecord(
                SubmitRecordRequest("1", orderGuid, value, "1005")
            )
            if (resultState is ApiResult.Success) {
                // On success, canStopRecord is true.
                uiState.value = DetailStatusResult(true, true, null, enable)
            } else if (resultState is ApiResult.TokenError) {
                uiState.value = DetailStatusResult(false, true, null, enable)
                state.value = ApiState.instance.tokenErrorState()
            } else if (resultState.code == 201) {
                uiState.value = DetailStatusResult(true, false, resultState.msg, enable)
            } else {
                // Any other failure reports success=false and keeps the server message.
                uiState.value = DetailStatusResult(false, true, resultState.msg, enable)
            }
        }
    }

    fun syncDisableSoundConfig(orderGuid: String?) {
        viewModelScope.launch {
            val result = ApiResult.result(SecurityCenterRepository.getRecordStatus())
            // Sound recording still enabled on the server: switch it off
            if (result is ApiResult.Success && result.data?.soundAuthStatus == "1") {
                SecurityCenterRepository.submitRecord(
                    SubmitRecordRequest(
                        "1",
                        orderGuid,
                        "0",
                        "1005"
                    )
                )
            }
        }
    }

    fun fetchRecordStatus() {
        viewModelScope.launch {
            state.value = ApiState.instance.showLoadingState()
            val result = ApiResult.result(SecurityCenterRepository.getRecordStatus())
            state.value = ApiState.instance.hideLoadingState()
            when (result) {
                is ApiResult.Success -> {
                    // Success data can itself be null, which observers receive as is.
                    recordStatus.value = result.data
                }
                is ApiResult.TokenError -> {
                    // On a token error, recordStatus keeps its previous value, unlike the general
                    // error branch, which clears it.
                    state.value = ApiState.instance.tokenErrorState()
                }
                else -> {
                    recordStatus.value = null
                    // The error state carries the result's code and message for display.
                    state.value = ApiState.instance.errorState(result.code, result.msg)
                }
            }
        }
    }
}
