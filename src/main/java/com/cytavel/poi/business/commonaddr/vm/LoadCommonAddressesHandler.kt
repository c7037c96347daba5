/*
 * Loads the sync flag and addresses together, storing the flag first so the rebuilt sync row shows
 * it.
 */
package com.cytavel.poi.business.commonaddr.vm

internal suspend fun CommonAddressViewModel.loadCommonAddresses() {
    val (cloudSyncOn, commonAddresses) = repo.loadCommonAddressesWithSync()
    this.cloudSyncOn = cloudSyncOn
    updateFromResult(commonAddresses)
}
