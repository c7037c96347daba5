/*
 * Submits a recording authorization for an order and scene, and reports the outcome through two
 * LiveData fields. submitAuth first shows loading, then checks the stored user token: with no
 * token it posts a token error and returns without any request. Otherwise it launches on
 * viewModelScope, calls SecurityCenterRepository.submitRecord, hides loading and always posts one
 * AuthSubmitResult. needFinish and needToast pass through unchanged, so the observer decides what
 * to do after the call.
 */
package com.cytavel.middle.securitycenter.vm

import android.text.TextUtils
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.cytavel.dbbundle.helper.UserDbHelper
import com.cytavel.middle.securitycenter.net.SecurityCenterRepository
import com.cytavel.middle.securitycenter.net.request.SubmitRecordRequest
import com.cytavel.middle.securitycenter.net.result.ApiResult
import com.cytavel.middle.securitycenter.net.state.ApiState
import kotlinx.coroutines.launch

class RecordAuthVm : ViewModel() {

    val state = MutableLiveData<ApiState.State>()
    val authResult = MutableLiveData<AuthSubmitResult>()
    fun submitAuth(
        sceneNo: String?, orderGuid: String?,
        soundConfigStatus: String, needFinish: Boolean,
        needToast: Boolean
    ) {
        state.value = ApiState.instance.showLoadingState()
        // No stored user token: report a token error instead of calling the server
        if (TextUtils.isEmpty(UserDbHelper.getInstance().getUserInfo().getToken())) {
            state.value = ApiState.instance.tokenErrorState()
            return
        }
        viewModelScope.launch {
            // The third argument is the sound config status, in the same position RecordDetailVm
            // uses for its "1"/"0" values; a null sceneNo is sent as an empty string.
            val requestBody = SubmitRecordRequest("1", orderGuid, soundConfigStatus
                    , sceneNo ?: "")
            when (val result = SecurityCenterRepository.submitRecord(requestBody)) {
                is ApiResult.Success -> {
                    state.value = ApiState.instance.hideLoadingState()
                    // auth is true only when the call succeeds and its data is true; null data
                    // counts as false.
                    authResult.value = AuthSubmitResult(result.data ?: false, needFinish, needToast)
                }
                is ApiResult.TokenError -> {
                    state.value = ApiState.instance.hideLoadingState()
                    // Order matters: the false result is posted before the token error state, so
                    // observers see the failed result first.
                    authResult.value = AuthSubmitResult(false, needFinish, needToast)
                    state.value = ApiState.instance.tokenErrorState()
                }
                is ApiResult.Error -> {
                    state.value = ApiState.instance.hideLoadingState()
                    authResult.value = AuthSubmitResult(false, needFinish, needToast)

                }
                else -> {
                    state.value = ApiState.instance.hideLoadingState()
                    authResult.value = AuthSubmitResult(false, needFinish, needToast)
                }
            }
        }
    }


    /**
     * needToast defaults to true, but submitAuth always passes it explicitly.
     */
    class AuthSubmitResult(val auth: Boolean, val needFinish: Boolean, val needToast: Boolean = true)
}
