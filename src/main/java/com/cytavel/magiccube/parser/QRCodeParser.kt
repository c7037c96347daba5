/*
 * Fills a QRCodeModel from JSON using only the property map kept for this parser.
 */
package com.cytavel.magiccube.parser

import com.alibaba.fastjson.JSONObject
import com.cytavel.magiccube.model.contractmodel.QRCodeModel
import com.cytavel.magiccube.model.scanProperty

object QRCodeParser : BaseParser<QRCodeModel>() {
    init {
        scanProperty(QRCodeModel::class, this)
    }

    override fun parse(ele: JSONObject): QRCodeModel {
        val qrCodeViewModel = QRCodeModel()
        try {

            // When propertyMaps has no entry for this object, parseProperties is skipped and a
            // freshly constructed model comes back unchanged.
            propertyMaps[this]?.let {
                parseProperties(qrCodeViewModel, ele, it)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return qrCodeViewModel
    }
}
