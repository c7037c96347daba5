/*
 * Opens navigation settings for the fragment's first passenger order. When NaviUtil reports
 * support it uses the native activity, and otherwise it opens a Flutter page. Both paths use
 * request code 2201, so a result comes back under the same code either way.
 */
package com.cytavel.mapcommon.ui.sctx

import com.cytavel.flutter.platform.android.flutterboost.FlutterActivityOpenHelper
import com.cytavel.flutter.platform.android.flutterboost.FlutterHostActivity
import com.cytavel.vehiclemap.business.setting.view.NavigationSettingActivity
import com.cytavel.vehiclemap.util.NaviUtil

/**
 * 打开导航设置页。
 */
internal class NavSettingAction(private val fragment: HLVehicleDriverSCTXMapFragmentGD) : () -> Unit {
    override fun invoke() {
        // Returns without doing anything while the fragment is detached and has no context.
        val ctx = fragment.context ?: return
        if (NaviUtil.isNaviSupported(ctx)) {
            val orderStatus: Int? = fragment.orderInfo?.paxOrderMap?.values?.firstOrNull()?.orderStatus
            // Maps the first passenger order's status to a settings type: 20 gives 1, 40 gives 2,
            // and anything else, including a missing order, gives 3.
            val statusType = when (orderStatus) {
                20 -> 1
                40 -> 2
                else -> 3
            }
            val paxOrderId: String = fragment.orderInfo?.paxOrderMap?.values?.firstOrNull()?.orderId ?: ""
            val agentOrderId: String = fragment.orderInfo?.driverOrderId ?: ""
            // Without an attached activity nothing is launched.
            fragment.activity?.let { act ->
                NavigationSettingActivity.launchForResult(
                    activity = act,
                    type = 2,
                    orderStatus = statusType,
                    agentOrderId = agentOrderId,
                    paxOrderId = paxOrderId,
                    bizType = 24,
                    requestCode = 2201
                )
            }
        } else {
            val params = mapOf("showDefaultNavigation" to 0)
            FlutterActivityOpenHelper.open(
                fragment,
                FlutterHostActivity::class.java,
                "/economic_driver/navigation_setting/page",
                params,
                2201
            )
        }
    }
}
