package com.cytavel.allpay.base.ability

import com.chad.library.adapter.base.BaseQuickAdapter
import com.cytavel.allpay.base.ext.clearCheckedState
import com.cytavel.allpay.base.ext.getSelectedFqNum
import com.cytavel.allpay.base.ext.selectFqNum
import com.cytavel.allpay.paycomponent.model.entity.PayTypeBean

/**
 * 渠道选择能力 Trait（纯 Kotlin interface）。
 *
 * 提供子渠道选中逻辑。
 */
interface ChannelSelectAbility {

    /**
     * 列表 item 选中（子渠道优先）。
     * 遍历父渠道的 subChannelList，按 [matchCondition] 匹配要选中的子渠道。
     * 若父渠道没有子渠道，回退到父渠道自身。
     *
     * @param adapter  RecyclerView adapter
     * @param position 当前选中渠道在 adapter 中的位置
     * @param item     被点击的父渠道
     * @param matchCondition 子渠道匹配条件，由调用方提供
     * @return true = 已选中新渠道；
     *         false = 无操作
     */
    fun selectSubChannel(
        adapter: BaseQuickAdapter<PayTypeBean, *>,
        position: Int,
        item: PayTypeBean,
        matchCondition: (PayTypeBean) -> Boolean
    ): Boolean {
        val subList = item.subChannelList
        val target = if (subList.isNullOrEmpty()) {
            item
        } else {
            subList.firstOrNull(matchCondition)
        } ?: return false

        // 取消之前选中的渠道
        if (position in 0..adapter.data.size - 1) {
            val previouslySelected = adapter.data[position]
            if (previouslySelected.channelCode == target.channelCode) return false
            previouslySelected.clearCheckedState()
        }

        // 选中目标渠道
        target.selectFqNum(target.getSelectedFqNum())
        // 有子渠道时展开子渠道列表
        if (subList!=null && subList.isNotEmpty()) {
            item.isSubChannelShow = true
        }
        return true
    }
}
