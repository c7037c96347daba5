/*
 * Fills a custom control's attributes after the base fill: each attribute value is turned into
 * text and filled, and a null becomes a blank string, which fillTemplate skips.
 */
package com.cytavel.magiccube.v2.template

import com.cytavel.magiccube.model.contractmodel.CustomerViewModel

/**
 * 自定义控件 模版
 */
internal class CustomTemplate(customerViewModel: CustomerViewModel) : Template(customerViewModel) {

    private val customerModel: CustomerViewModel = customerViewModel

    override fun applyVariables() {
        super.applyVariables()

        val attrs: Map<String, Any?>? = customerModel.customAttrs
        if (attrs != null) {
            for (value: Any? in attrs.values) {
                val content: String = if (value != null) value.toString() else ""
                fillTemplate(content)
            }
        }
    }
}
