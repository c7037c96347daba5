/*
 * No-argument callback that forwards to the held fragment's onDriverFinish.
 */
package com.cytavel.mapcommon.ui.sctx

/**
 * 司机结束行程回调，转发到 Fragment。
 */
internal class DriverFinishAction(private val fragment: HLVehicleDriverSCTXMapFragmentGD) : () -> Unit {
    override fun invoke() {
        fragment.onDriverFinish()
    }
}
