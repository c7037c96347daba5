/*
 * Adds an address through the repository, uploading it only when cloud sync is active. A returned
 * result rebuilds the whole list, and a message alone is shown as a toast.
 */
package com.cytavel.poi.business.commonaddr.vm

import com.cytavel.poi.business.commonaddr.action.CommonAddrAction
import com.cytavel.poi.business.commonaddr.event.CommonAddrEvent
import com.cytavel.poi.business.model.toCommonAddress

internal suspend fun CommonAddressViewModel.addAddress(action: CommonAddrAction.AddAddress) {
    val cloudSync = isCloudSyncActive()
    repo.addCommonAddress(
        isUploadFlag = cloudSync,
        commonType = action.addressType,
        newAddr = action.address.toCommonAddress()
    ).let { (_, result, msg) ->
        if (result != null) {
            updateFromResult(result)
        } else if (msg != null) {
            // When neither a result nor a message comes back, the screen stays as it was.
            sendEvent(CommonAddrEvent.ShowToast(msg))
        }
    }
}
