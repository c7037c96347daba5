/*
 * Deletes an address through the repository, syncing when sync is active, and updates the list
 * only when the repository reports success.
 */
package com.cytavel.poi.business.commonaddr.vm

import com.cytavel.poi.business.commonaddr.action.CommonAddrAction

internal suspend fun CommonAddressViewModel.deleteAddress(action: CommonAddrAction.DeleteAddressClick) {
    val cloudSync = isCloudSyncActive()
    if (repo.deleteCommonAddress(cloudSync, action.address)) {
        removeEntity(action.address)
    }
}
