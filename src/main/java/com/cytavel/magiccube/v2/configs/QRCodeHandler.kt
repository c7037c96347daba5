package com.cytavel.magiccube.v2.configs

import android.graphics.Bitmap

/**
 * Obtained through MagicCube.createQRCodeHandler, which returns null until StyleLoader has a
 * context.
 */
interface QRCodeHandler {
    /**
     * 显示二维码
     * @param qrCodeContent 二维码内容
     * @param size 显示的二维码大小
     * @return 返回一个二维码Bitmap对象
     */
    fun createQrCode(qrCodeContent: String, size: Int): Bitmap

    /**
     * 显示二维码带头像
     * @param qrCodeContent 二维码内容
     * @param size 显示的二维码大小
     * @param headIcon 中间显示的头像
     * @return 返回一个二维码Bitmap对象
     */
    fun createQrCodeWithLogo(qrCodeContent: String, size: Int, headIcon: Bitmap): Bitmap
}
