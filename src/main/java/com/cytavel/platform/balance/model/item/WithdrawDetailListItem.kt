/*
 * One row of a two-type withdrawal list: a month header label or a single withdrawal record.
 */
package com.cytavel.platform.balance.model.item

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.cytavel.platform.balance.model.response.WithdrawRecord

class WithdrawDetailListItem : MultiItemEntity {

    var monthTime: String? = null
    var withdrawRecord: WithdrawRecord? = null
    var isFirstInSection: Boolean = false

    companion object {
        const val ITEM_TYPE = 1
        const val HEAD_TYPE = 2
    }

    override fun getItemType(): Int {
        // Null, empty or whitespace-only monthTime all count as absent, so a monthTime of " "
        // still gives ITEM_TYPE.
        return if (monthTime.isNullOrBlank()) ITEM_TYPE else HEAD_TYPE
    }
}
