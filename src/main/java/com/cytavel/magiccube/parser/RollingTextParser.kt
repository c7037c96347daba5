/*
 * Builds a RollingTextModel from the scanned properties plus a nested "text" object, which
 * RichTextParser parses.
 */
package com.cytavel.magiccube.parser

import com.alibaba.fastjson.JSONObject
import com.cytavel.magiccube.model.contractmodel.RollingTextModel
import com.cytavel.magiccube.model.scanProperty

object RollingTextParser : BaseParser<RollingTextModel>() {
    init {
        scanProperty(RollingTextModel::class, this)
    }

    override fun parse(json: JSONObject): RollingTextModel {
        val rollingTextModel = RollingTextModel()
        try {
            propertyMaps[this]?.let {
                parseProperties(rollingTextModel, json, it)
            }
            // A failure here or in the property step is dropped without any output by the catch
            // below, so the model returns with only the fields set before it.
            json.getJSONObject("text")?.let {
                rollingTextModel.text = RichTextParser.parse(it)
            }
        } catch (e: Throwable) {
        }
        return rollingTextModel
    }
}
