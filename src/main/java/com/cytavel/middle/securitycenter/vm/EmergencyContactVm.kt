/*
 * Reads and writes the user's emergency contacts through SecurityCenterRepository inside
 * viewModelScope. Each call posts a show-loading state before the request and a hide-loading state
 * right after it, and only then any error state, so an error replaces the hide state on the same
 * LiveData. Fetched data is turned into the contacts list by
 * EmergencyContactRequest.getEmergencyContactList, while updates report their outcome through
 * updateSuccess.
 */
package com.cytavel.middle.securitycenter.vm

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.cytavel.middle.securitycenter.entity.EmergencyContact
import com.cytavel.middle.securitycenter.net.SecurityCenterRepository
import com.cytavel.middle.securitycenter.net.request.EmergencyContactRequest
import com.cytavel.middle.securitycenter.net.result.ApiResult
import com.cytavel.middle.securitycenter.net.state.ApiState
import kotlinx.coroutines.launch

internal class EmergencyContactVm : ViewModel() {

    val state = MutableLiveData<ApiState.State>()

    val contacts = MutableLiveData<ArrayList<EmergencyContact>>()

    val updateSuccess = MutableLiveData<Boolean>()

    /**
     * contacts is handed to the repository unchanged, null included.
     */
    fun updateEmergencyContacts(contacts: String?) {
        viewModelScope.launch {
            state.value = ApiState.instance.showLoadingState()
            val result = SecurityCenterRepository.updateEmergencyContacts(contacts)
            // Loading is hidden before the result is examined, so it is hidden on every outcome,
            // errors included.
            state.value = ApiState.instance.hideLoadingState()
            // Any other ApiResult case also reports false here, whereas the fetch path does
            // nothing for such cases.
            when (result) {
                is ApiResult.Success -> {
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
                else -> updateSuccess.value = false
            }
        }
    }

    fun fetchEmergencyContacts() {
        viewModelScope.launch {
            state.value = ApiState.instance.showLoadingState()
            val result = SecurityCenterRepository.getEmergencyContact()
            state.value = ApiState.instance.hideLoadingState()
            when (result) {
                is ApiResult.Success -> {
                    result.data?.let {
                        // Only a non-null Success payload replaces the list; null data keeps the
                        // prior contacts.
                        contacts.value = EmergencyContactRequest.getEmergencyContactList(it)
                    }
                }
                is ApiResult.Error -> {
                    state.value = ApiState.instance.errorState(result.code, result.msg)
                    // An error publishes an empty list, so observers see no contacts, while a
                    // token error leaves contacts unchanged.
                    contacts.value = arrayListOf()
                }
                is ApiResult.TokenError -> {
                    state.value = ApiState.instance.tokenErrorState()
                }
                else -> {
                }
            }
        }
    }

}
