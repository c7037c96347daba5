/*
 * One row in a multi-type adapter list. getItemType returns the constructor type, which is
 * compared with the three ITEM_TYPE constants, and the row holds header data and optional grid
 * data.
 */
package com.cytavel.userbundle.business.me.model.entity

import com.chad.library.adapter.base.entity.MultiItemEntity

class MeItemEntity(var type:Int = 0) : MultiItemEntity {
    companion object{
        const val ITEM_TYPE_HEADER = 1
        const val ITEM_TYPE_TRAVEL_DATA = 2
        const val ITEM_TYPE_MUlTI_GRID = 3
    }
    var headerItemEntity=MeHeaderItemEntity()
    /**
     * Stays null until it is set, unlike headerItemEntity, which is created with the row.
     */
    var multiGridEntity:MultiGridEntity?=null
    override fun getItemType(): Int {
        return type
    }
}
