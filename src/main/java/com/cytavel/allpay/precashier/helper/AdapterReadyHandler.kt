package com.cytavel.allpay.precashier.helper

import com.cytavel.allpay.paycomponent.adapter.HelloPayTypeAdapter

/**
 * 适配器数据准备完成回调处理器
 *
 * 将控制器中缓存的渠道数据批量填充到 Adapter 中。
 *
 * @param controller 弹窗控制器，持有待填充的渠道数据列表
 * @param adapter    支付渠道适配器
 */
internal class AdapterReadyHandler(
    private val controller: PreCashierDialogController,
    private val adapter: HelloPayTypeAdapter
) : Function1<HelloPayTypeAdapter, Unit> {

    /**
     * Fills the adapter given at construction with the controller's pending channel items, at
     * their stored positions.
     */
    override fun invoke(readyAdapter: HelloPayTypeAdapter) {
        controller.addItemsTo(adapter)
    }
}
