/*
 * Stores the new order data on the fragment, then resets its navigation state only when the
 * fragment's navi flag is set at that moment.
 */
package com.cytavel.mapcommon.ui.sctx

import com.cytavel.vehiclemap.component.sctx.mode.HLVehicleOrderInfoModel
import com.cytavel.vehiclemap.component.sctx.mode.HLVehiclePaxOrderInfoModel

/**
 * 在 [HLVehicleDriverSCTXMapFragmentGD] 的 orderUpdate 中于协程内执行。
 * 更新订单信息；标志位为 true 时继续调用 [HLVehicleDriverSCTXMapFragmentGD.resetNaviState]。
 */
internal fun applyOrderUpdate(
    fragment: HLVehicleDriverSCTXMapFragmentGD,
    orderInfoModel: HLVehicleOrderInfoModel,
    orderData: Pair<Int, HLVehiclePaxOrderInfoModel>
) {
    fragment.updateOrderPair(orderInfoModel, orderData)
    if (fragment.getNaviFlag().get()) {
        // The reset runs after updateOrderPair, so it works on the order pair just stored, not on
        // the previous one.
        fragment.resetNaviState()
    }
}
