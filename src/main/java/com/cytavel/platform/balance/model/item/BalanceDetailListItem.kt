/*
 * One row of a two-type list adapter: a month section header or a single balance record, told
 * apart by which field is set.
 */
package com.cytavel.platform.balance.model.item

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.cytavel.platform.balance.model.response.BalanceRecord

class BalanceDetailListItem : MultiItemEntity {

    var headData: BalanceHeadData? = null
    var balanceRecord: BalanceRecord? = null
    var isFirstInSection: Boolean = false

    companion object {
        const val ITEM_TYPE = 1
        const val HEAD_TYPE = 2
    }

    override fun getItemType(): Int {
        // headData decides alone, so a row with both fields set renders as a header and its
        // balanceRecord is ignored.
        return if (headData == null) ITEM_TYPE else HEAD_TYPE
    }
}
