/*
 * List row that holds the cloud sync switch state.
 */
package com.cytavel.poi.data.business.commonaddr.model

data class CloudSyncItem(
        val cloudSyncOn: Boolean = false
): CommonAddressRvEntity(){

    override fun getItemType() = ITEM_TYPE_CLOUD_SYNC
}
