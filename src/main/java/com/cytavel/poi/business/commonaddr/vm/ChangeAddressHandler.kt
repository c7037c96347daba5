/*
 * Replaces an old address with a new one through the repository, uploading only when sync is
 * active; a null result leaves the list untouched.
 */
package com.cytavel.poi.business.commonaddr.vm

import com.cytavel.poi.business.commonaddr.action.CommonAddrAction
import com.cytavel.poi.business.model.toCommonAddress

internal suspend fun CommonAddressViewModel.changeAddress(action: CommonAddrAction.ChangeAddress) {
    val cloudSync = isCloudSyncActive()
    repo.changeCommonAddress(cloudSync, action.addressType, action.oldAddress, action.newAddress.toCommonAddress())?.also {
        updateFromResult(it)
    }
}
