/*
 * Hands the host's handler interfaces the bridge objects that wrap this app's own tracking,
 * payment, share, QR code and A/B test services. Apart from the share handler, every method
 * ignores its Context or Activity argument and returns whatever the matching bridge's getInstance
 * gives. For the bridges whose code is shown, that is one lazily created instance reused on each
 * call.
 */
package com.cytavel.library_wkchina

import android.app.Activity
import android.content.Context
import com.cytavel.library_wkchina.bridges.ABTestBridge
import com.cytavel.library_wkchina.bridges.PaymentAndSignBridge
import com.cytavel.library_wkchina.bridges.PaymentBridge
import com.cytavel.library_wkchina.bridges.QRCodeBridge
import com.cytavel.library_wkchina.bridges.ShareBridge
import com.cytavel.library_wkchina.bridges.UbtBridge
import com.cytavel.magiccube.v2.configs.ABTestHandler
import com.cytavel.magiccube.v2.configs.HandlerFactory
import com.cytavel.magiccube.v2.configs.PaymentAndSignHandler
import com.cytavel.magiccube.v2.configs.PaymentHandler
import com.cytavel.magiccube.v2.configs.QRCodeHandler
import com.cytavel.magiccube.v2.configs.ShareHandler
import com.cytavel.magiccube.v2.configs.WKTracker

class WkChinaHandlerFactory : HandlerFactory {

    override fun createWKTracker(context: Context): WKTracker {
        return UbtBridge.getInstance()
    }

    override fun createPaymentHandler(activity: Activity): PaymentHandler {
        return PaymentBridge.getInstance()
    }

    /**
     * The share handler is the only one built anew on every call, because ShareBridge is
     * constructed with the calling activity.
     */
    override fun createShareHandler(activity: Activity): ShareHandler {
        return ShareBridge(activity)
    }

    override fun createQRCodeHandler(context: Context): QRCodeHandler {
        return QRCodeBridge.getInstance()
    }

    override fun createPaymentAndSignHandler(activity: Activity): PaymentAndSignHandler {
        return PaymentAndSignBridge.getInstance()
    }

    override fun createABTestHandler(context: Context): ABTestHandler {
        return ABTestBridge.getInstance()
    }
}
