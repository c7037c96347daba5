/*
 * Defines the closed set of user intents that the common-address screen sends as UIAction. They
 * cover the cloud sync switch, item clicks and menu choices, adding or replacing an address, and
 * loading the list. Because the class is sealed, a when over these actions can be exhaustive.
 */
package com.cytavel.poi.business.commonaddr.action

import com.cytavel.mvi.core.UIAction
import com.cytavel.poi.data.business.commonaddr.model.CommonAddressRvEntity
import com.cytavel.servicepoi.model.HLPHPOIAddress

sealed class CommonAddrAction : UIAction {

    data class CloudSyncSwitchChecked(val syncOn: Boolean): CommonAddrAction()

    data class TurnoffCloudSyncConfirm(val syncOn: Boolean): CommonAddrAction()
    object CancelAction : CommonAddrAction()

    data class ItemMoreActionClick(val address: CommonAddressRvEntity, val ubtPosition: Int): CommonAddrAction()

    data class DeleteAddressClick(val address: CommonAddressRvEntity) : CommonAddrAction()

    data class ClickItem(val address: CommonAddressRvEntity) : CommonAddrAction()

    data class ModifyAddressClick(val address: CommonAddressRvEntity) : CommonAddrAction()

    data class AddAddress(val addressType: Int, val address: HLPHPOIAddress) : CommonAddrAction()

    /**
     * Unlike AddAddress, this keeps the existing list entity, so the address being replaced
     * arrives with its new value.
     */
    data class ChangeAddress(
        val addressType: Int,
        val oldAddress: CommonAddressRvEntity,
        val newAddress: HLPHPOIAddress
    ) : CommonAddrAction()

    data class RvOverlapped(val overlapped: Boolean) : CommonAddrAction()

    object ConfirmAction : CommonAddrAction()

    object CommonAddressLoad : CommonAddrAction()

}
