/*
 * Builds a LayoutViewModel from JSON: sets engine, runs the generic property pass keyed by this
 * parser, then copies resources, configuration and onPageSelected when their keys are present;
 * errors are printed and the partial model returned.
 */
package com.cytavel.magiccube.parser

import com.alibaba.fastjson.JSONObject
import com.cytavel.magiccube.model.contractmodel.ConfigurationViewModel
import com.cytavel.magiccube.model.contractmodel.LayoutViewModel
import com.cytavel.magiccube.model.scanProperty

/**
 * 布局解析
 */
object LayoutParser : BaseParser<LayoutViewModel>() {

    init {
        LayoutViewModel::class.scanProperty(this)
    }

    override fun parse(json: JSONObject): LayoutViewModel {
        val model = LayoutViewModel()

        try {
            // Each key is checked first, so an absent key leaves the model's default value in
            // place.
            if (json.containsKey("engine")) {
                model.engine = json.getString("engine")
            }
            propertyMap[this]?.let {
                forEach(model, json, it)
            }

            if (json.containsKey("resources")) {
                // Keeps the raw map inside the JSON object rather than parsing it into a model.
                model.resources = json.getJSONObject("resources").innerMap
            }
            if (json.containsKey("configuration")) {
                // A configuration that fails to convert is dropped silently, so parsing continues
                // to onPageSelected.
                try {
                    model.configuration = json.getObject("configuration",ConfigurationViewModel::class.java)
                } catch (t: Throwable) {
                }
            }
            if (json.containsKey("onPageSelected")) {
                model.onPageSelected = json.getString("onPageSelected")
            }
        } catch (e: Exception) { e.printStackTrace() }
        return model
    }
}
