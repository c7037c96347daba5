/*
 * Loads safety-guarantee info for an order, reads and submits the sound-recording setting, and
 * publishes each outcome through LiveData. Each call launches a coroutine in viewModelScope, calls
 * SecurityCenterRepository, then posts data or an error state. In the fetch and submit paths, a
 * token error sets state to the token-error value. pendingSoundDisable gates
 * refreshSafeGuaranteeInfo, so a refetch runs only when forced or flagged.
 */
package com.cytavel.middle.securitycenter.vm

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.cytavel.middle.securitycenter.net.SecurityCenterRepository
import com.cytavel.middle.securitycenter.net.request.SafeGuaranteeRequest
import com.cytavel.middle.securitycenter.net.request.SubmitRecordRequest
import com.cytavel.middle.securitycenter.net.result.ApiResult
import com.cytavel.middle.securitycenter.net.result.GetRecordStatusResult
import com.cytavel.middle.securitycenter.net.result.SafeGuaranteeResult
import com.cytavel.middle.securitycenter.net.state.ApiState
import kotlinx.coroutines.launch

class SafeGuaranteeVm : ViewModel() {
  val state = MutableLiveData<ApiState.State>()
  val info = MutableLiveData<SafeGuaranteeResult>()
  /**
   * Starts false, so refreshSafeGuaranteeInfo does nothing until forced or until this is set to
   * true.
   */
  val pendingSoundDisable = MutableLiveData<Boolean>(false)
  val submitResult = MutableLiveData<SubmitResult>()
  val recordStatus = MutableLiveData<GetRecordStatusResult>()

  /**
   * success and canStopRecord depend on the kind of result, canNotStopMsg carries the server
   * message, and soundConfigState echoes the requested enable value.
   */
  class SubmitResult(
      val success: Boolean,
      val canStopRecord: Boolean,
      val canNotStopMsg: String?,
      val soundConfigState: Boolean
  )

  fun removeObservers(owner: LifecycleOwner) {
    state.removeObservers(owner)
    info.removeObservers(owner)
    pendingSoundDisable.removeObservers(owner)
    submitResult.removeObservers(owner)
    recordStatus.removeObservers(owner)
  }

  fun fetchSafeGuaranteeInfo(orderGuid: String) {
    viewModelScope.launch {
      val response = SecurityCenterRepository.getSafeGuarantee(SafeGuaranteeRequest(orderGuid))
      val result = ApiResult.result(response)
      if (result is ApiResult.Success) {
        info.value = result.data
      } else {
        // A token error gets its own state, and any other failure reports its code and message.
        if (result is ApiResult.TokenError) state.value = ApiState.instance.tokenErrorState()
        else state.value = ApiState.instance.errorState(result.code, result.msg)
      }
    }
  }

  fun refreshSafeGuaranteeInfo(orderGuid: String, force: Boolean = false) {
    if (force || pendingSoundDisable.value == true) {
      fetchSafeGuaranteeInfo(orderGuid)
      // Cleared as soon as the fetch is launched, so a flagged refresh runs once even though the
      // fetch finishes later.
      pendingSoundDisable.value = false
    }
  }

  fun syncDisableSoundConfig(orderGuid: String?) {
    viewModelScope.launch {
      val statusResult = ApiResult.result(SecurityCenterRepository.getRecordStatus())
      if (statusResult is ApiResult.Success) {
        val result = statusResult.data
        // A submit with state "0" is sent only when soundAuthStatus is "1". Its result is not
        // read, and a failed status call does nothing.
        if (result?.soundAuthStatus == "1") {
          //录音关闭
          SecurityCenterRepository.submitRecord(
            SubmitRecordRequest(
              "1",
              orderGuid,
              "0",
              "1003"
            )
          )
        }
      }
    }
  }

  fun submitRecordStatus(orderGuid: String, enable: Boolean) {
    viewModelScope.launch {
      val stateValue = if (enable) "1" else "0"
      val result =
        SecurityCenterRepository.submitRecord(SubmitRecordRequest("1", orderGuid, stateValue, "1003"))
      when (result) {
        is ApiResult.Success -> {
          submitResult.value = SubmitResult(true, true, null, enable)
        }
        is ApiResult.TokenError -> {
          submitResult.value = SubmitResult(false, true, null, enable)
          state.value = ApiState.instance.tokenErrorState()
        }
        else -> {
          // Code 201 counts as success but blocks stopping, so a 201 reply gives
          // SubmitResult(true, false, msg, enable). Any other code gives a failure that can still
          // stop.
          if (result.code != 201) {
            //异常情况能关闭的代码
            submitResult.value = SubmitResult(false, true, result.msg, enable)
          } else {
            //非异常情况不能关闭的代码
            submitResult.value = SubmitResult(true, false, result.msg, enable)
          }
        }
      }
    }
  }

  fun fetchRecordStatus() {
    viewModelScope.launch {
      val result = ApiResult.result(SecurityCenterRepository.getRecordStatus())
      if (result is ApiResult.Success) {
        recordStatus.value = result.data
      } else {
        if (result is ApiResult.TokenError) state.value = ApiState.instance.tokenErrorState()
        else {
          // Set to null on a non-token failure so observers drop the stale status. A token error
          // leaves the last value in place.
          recordStatus.value = null
          state.value = ApiState.instance.errorState(result.code, result.msg)
        }
      }
    }
  }

}
