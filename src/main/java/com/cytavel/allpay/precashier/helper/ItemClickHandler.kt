/*
 * Row click callback: hands the item at the position to the controller without touching isCheck; a
 * null item still closes the dialog but reports nothing.
 */
package com.cytavel.allpay.precashier.helper

import com.cytavel.allpay.paycomponent.adapter.HelloPayTypeAdapter

/**
 * 渠道项点击事件处理器
 *
 * @param controller 弹窗控制器，用于获取选中渠道并回调
 * @param adapter    支付渠道适配器
 */
internal class ItemClickHandler(
    private val controller: PreCashierDialogController,
    private val adapter: HelloPayTypeAdapter
) : Function1<Int, Unit> {

    override fun invoke(position: Int) {
        val item = adapter.getItem(position)
        controller.notifySelected(item)
    }
}
