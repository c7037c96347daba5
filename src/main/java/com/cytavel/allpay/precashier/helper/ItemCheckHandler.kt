/*
 * Adapter selection callback: marks the item at the position checked, then hands it to the
 * controller, which reports it and asks the dialog to close.
 */
package com.cytavel.allpay.precashier.helper

import com.cytavel.allpay.paycomponent.adapter.HelloPayTypeAdapter

/**
 * 渠道选中状态变化回调处理器
 *
 * 用户点选渠道后，将选中项标记为已选中，然后通知控制器回调给调用方。
 *
 * @param controller 弹窗控制器，用于获取选中渠道并回调
 * @param adapter    支付渠道适配器
 */
internal class ItemCheckHandler(
    private val controller: PreCashierDialogController,
    private val adapter: HelloPayTypeAdapter
) : Function1<Int, Unit> {

    override fun invoke(position: Int) {
        val item = adapter.getItem(position)
        item?.isCheck = true
        controller.notifySelected(item)
    }
}
