/*
 * Loads the security center main data for a user and journey type. For its items of type 1 and 2,
 * it overwrites each item's status with a live check of emergency contacts or auto-share before
 * publishing the result. getSecurityCenterData is the entry point: it runs in the ViewModel's
 * scope, toggles loading around the main request and maps failures onto stateLiveData. Both
 * private checks return false when logged out or when the call does not succeed, so such failures
 * mark the item as unset.
 */
package com.cytavel.middle.securitycenter.vm

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.cytavel.middle.securitycenter.net.SecurityCenterRepository
import com.cytavel.middle.securitycenter.net.request.EmergencyContactRequest
import com.cytavel.middle.securitycenter.net.request.SecurityCenterMainRequest
import com.cytavel.middle.securitycenter.net.result.ApiResult
import com.cytavel.middle.securitycenter.net.result.AutoShareInfoResult
import com.cytavel.middle.securitycenter.net.result.SecurityMainResult
import com.cytavel.middle.securitycenter.net.state.ApiState
import com.cytavel.middle.securitycenter.net.state.LoginStateHelper
import kotlinx.coroutines.launch

class SecurityCenterVm : ViewModel() {
    val stateLiveData = MutableLiveData<ApiState.State>()
    val securityMainLiveData = MutableLiveData<SecurityMainResult?>()

    private suspend fun isAutoShareSet(journeyForm: Int): Boolean {
        if (!LoginStateHelper.isLoggedIn()) return false
        val apiResult = SecurityCenterRepository.getAutoShareInfo(journeyForm)
        return if (apiResult is ApiResult.Success<*>) {
            (apiResult.data as AutoShareInfoResult?)?.run {
                // Either status equal to 1 counts as set; for example crossStatus 0 with
                // innerStatus 1 gives true.
                crossStatus == 1 || innerStatus == 1
            } ?: false
        } else {
            false
        }
    }

    private suspend fun isEmergencyContactsSet(): Boolean {
        if (!LoginStateHelper.isLoggedIn()) return false
        val apiResult = SecurityCenterRepository.getEmergencyContact()
        return if (apiResult is ApiResult.Success<*>) {
            (apiResult.data as String?)?.run {
                // The success data is a String that EmergencyContactRequest parses into a list,
                // and any entry at all means contacts are set.
                EmergencyContactRequest.getEmergencyContactList(this).isNotEmpty()
            } ?: false
        } else {
            false
        }
    }

    fun getSecurityCenterData(userType: Int, journeyType: Int) {
        viewModelScope.launch {
            val request = SecurityCenterMainRequest(userType, journeyType)
            stateLiveData.value = ApiState.instance.showLoadingState()
            val apiResult =
                SecurityCenterRepository.getSecurityCenterMain(
                    request
                )
            // Loading is hidden before the per-item checks below, so those extra requests run
            // without a loading indicator.
            stateLiveData.value = ApiState.instance.hideLoadingState()
            when (apiResult) {
                is ApiResult.Success<*> -> (apiResult.data as SecurityMainResult?)?.apply {
                    // type 1: emergency contacts, type 2: automatic trip sharing
                    ecsortSet?.setList?.forEach {
                        // Each check is awaited in turn inside forEach, so securityMainLiveData is
                        // set only after every item is updated; other types keep the server's
                        // status.
                        when (it.type) {
                            1 -> {
                                it.status = if (isEmergencyContactsSet()) 1 else 0
                            }
                            2 -> {
                                it.status = if (isAutoShareSet(journeyType)) 1 else 0
                            }
                        }
                    }
                    securityMainLiveData.value = this
                }
                is ApiResult.Error -> {
                    stateLiveData.value =
                        ApiState.instance.errorState(apiResult.code, apiResult.msg)
                    // Null is posted so observers drop the earlier result, while TokenError leaves
                    // securityMainLiveData unchanged.
                    securityMainLiveData.value = null
                }
                is ApiResult.TokenError -> {
                    stateLiveData.value = ApiState.instance.tokenErrorState()
                }
                else -> {
                }
            }
        }
    }
}
