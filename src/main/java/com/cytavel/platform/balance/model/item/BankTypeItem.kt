/*
 * One row of a grouped bank list, either a group header or a bank entry.
 */
package com.cytavel.platform.balance.model.item

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.cytavel.platform.balance.model.response.BankDetail

class BankTypeItem: MultiItemEntity {
    var keyValue: String? = null
    var bankDetail: BankDetail? = null

    companion object {
        const val ITEM_TYPE = 1
        const val HEAD_TYPE = 2
    }

    override fun getItemType(): Int {
        // Unlike the other item classes, the entry field decides here: an item with only keyValue
        // set, or with nothing set, becomes HEAD_TYPE.
        return if (bankDetail != null) ITEM_TYPE else HEAD_TYPE
    }
}
