/*
 * Produces a SafeBottomModel whose fields are copied from the JSON by the property map for this
 * parser. Exceptions are printed rather than thrown, so callers get a model back even for bad
 * input.
 */
package com.cytavel.magiccube.parser

import com.alibaba.fastjson.JSONObject
import com.cytavel.magiccube.model.contractmodel.SafeBottomModel
import com.cytavel.magiccube.model.scanProperty

object SafeBottomParser : BaseParser<SafeBottomModel>(){
    init {
        scanProperty(SafeBottomModel::class, this)
    }

    override fun parse(ele: JSONObject): SafeBottomModel {
        val safeBottomModel = SafeBottomModel()
        try {
            val propertyMap = propertyMaps[this]
            propertyMap?.let {
                parseProperties(safeBottomModel, ele, it)
            }
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
        return safeBottomModel
    }
}
