/*
 * Base for every row of the common address list.
 */
package com.cytavel.poi.data.business.commonaddr.model

import com.chad.library.adapter.base.entity.MultiItemEntity

abstract class CommonAddressRvEntity : MultiItemEntity {

    /**
     * getItemType returns one of these four values, which MultiItemEntity adapters use to pick a
     * row layout.
     */
    companion object{
        const val ITEM_TYPE_CLOUD_SYNC = 0
        const val ITEM_TYPE_ADDRESS_HOME_COMPANY = 1
        const val ITEM_TYPE_ADDRESS_COMMON = 2
        const val ITEM_TYPE_FAV_TITLE = 3
    }
}
