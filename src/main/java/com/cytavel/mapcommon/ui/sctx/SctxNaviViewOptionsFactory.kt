/*
 * Builds navi view options that hide the SDK's default navi layout and traffic button, use a
 * car-up camera angle and automatic map mode, and returns a new object on every call.
 */
package com.cytavel.mapcommon.ui.sctx

import com.amap.sctx.SCTXNaviViewOptions

/**
 * [HLVehicleDriverSCTXMapFragmentGD] 中 `mSctxNaviViewOptions` 延迟初始化的工厂。
 */
internal object SctxNaviViewOptionsFactory : () -> SCTXNaviViewOptions {
    override fun invoke(): SCTXNaviViewOptions {
        val options = SCTXNaviViewOptions()
        options.setShowDefaultNaviLayout(false)
        options.setShowTrafficButton(false)
        options.setNaviAngleMode(SCTXNaviViewOptions.NaviAngleMode.CAR_UP_MODE)
        options.setNaviViewMapMode(SCTXNaviViewOptions.NaviViewMapMode.AUTO)
        return options
    }
}
