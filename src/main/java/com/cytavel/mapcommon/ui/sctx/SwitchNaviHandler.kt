/*
 * Sends every message delivered on the given looper to the fragment's onDriverStart, ignoring the
 * message's what, arguments and payload.
 */
package com.cytavel.mapcommon.ui.sctx

import android.os.Handler
import android.os.Looper
import android.os.Message

/**
 * 收到任意消息时调用 [HLVehicleDriverSCTXMapFragmentGD.onDriverStart] 的 Handler 子类。
 */
internal class SwitchNaviHandler(
    private val fragment: HLVehicleDriverSCTXMapFragmentGD,
    looper: Looper
) : Handler(looper) {
    override fun handleMessage(msg: Message) {
        fragment.onDriverStart()
    }
}
