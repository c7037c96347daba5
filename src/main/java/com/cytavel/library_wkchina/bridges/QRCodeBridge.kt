/*
 * Thin QR code handler that passes text, size and an optional logo bitmap straight to QrCodeUtils
 * and returns the Bitmap it produces. It is exposed as a single lazily created shared instance.
 */
package com.cytavel.library_wkchina.bridges

import android.graphics.Bitmap
import com.cytavel.bundlelibrary.util.QrCodeUtils
import com.cytavel.magiccube.v2.configs.QRCodeHandler

class QRCodeBridge: QRCodeHandler {
    companion object {
        fun getInstance() = instanceHolder.value

        private val instanceHolder: Lazy<QRCodeBridge> = lazy {
            QRCodeBridge()
        }
    }

    override fun createQrCode(text: String, size: Int): Bitmap {
        return QrCodeUtils.createQrCode(text, size)
    }

    override fun createQrCodeWithLogo(
        text: String,
        size: Int,
        mBitmap: Bitmap
    ): Bitmap {
        return QrCodeUtils.createQrCodeWithLogo(text, size, mBitmap)
    }
}
