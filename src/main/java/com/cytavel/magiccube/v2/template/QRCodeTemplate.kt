/*
 * Binds a QR code node: after the outer style binding, it fills the logo and content templates.
 */
package com.cytavel.magiccube.v2.template

import com.cytavel.magiccube.model.contractmodel.QRCodeModel

class QRCodeTemplate(private val qrCode: QRCodeModel) : ViewTemplate(qrCode) {

    override fun bind() {
        super.bind() //外层样式
        fillTemplate(qrCode.logo)
        fillTemplate(qrCode.content)
    }
}
