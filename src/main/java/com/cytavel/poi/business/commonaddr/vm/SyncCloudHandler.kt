/*
 * Sends the cloud upload flag and reverts the switch row if the request fails or throws. After a
 * successful turn-on, it uploads the local addresses and then reloads the list.
 */
package com.cytavel.poi.business.commonaddr.vm

internal suspend fun CommonAddressViewModel.syncCloud(on: Boolean) {
    var actionResult = false
    try {
        val response = repo.setCloudUploadFlag(on)
        actionResult = response.isSuccess
        if (!actionResult) updateCloudSync(!on)
        // The stored flag follows the response data, and is false when no data comes back.
        this.cloudSyncOn = response.data?.isUploadAddress ?: false
    } catch (e: Exception) {
        // revert the switch when the request fails
        updateCloudSync(!on)
    }
    if (on && actionResult) {
        val upload = this.repo.uploadLocalAddresses()
        // A failed upload skips the reload, so the list keeps its current rows.
        if (!upload) return
        repo.loadCommonAddressesWithSync().second?.also {
            updateFromResult(it)
        }
    }
}
