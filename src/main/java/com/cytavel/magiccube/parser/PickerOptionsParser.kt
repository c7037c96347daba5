/*
 * Builds a PickerOptions from a JSON element by applying the property map stored for this parser,
 * then sets itemVisibleCount to "5" when the JSON left it unset.
 */
package com.cytavel.magiccube.parser

import com.alibaba.fastjson.JSONObject
import com.cytavel.magiccube.model.contractmodel.PickerOptions
import com.cytavel.magiccube.model.scanProperty

object PickerOptionsParser: BaseParser<PickerOptions>(){
    init {
        scanProperty(PickerOptions::class,this)
    }

    override fun parse(ele: JSONObject): PickerOptions {
        val pickerOptions = PickerOptions()

        try {
            val propertyMap = propertyMaps[this]
            propertyMap?.let {
                parseProperties(pickerOptions, ele, it)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // This runs after the try block, so the default also applies when property parsing threw
        // part way.
        if(pickerOptions.itemVisibleCount == null)pickerOptions.itemVisibleCount = "5"

        return pickerOptions
    }
}
