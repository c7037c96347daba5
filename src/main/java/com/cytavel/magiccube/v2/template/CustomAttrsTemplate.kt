/*
 * Fills each value of a view's custom attribute map as a template after the base bindings. A null
 * map adds nothing.
 */
package com.cytavel.magiccube.v2.template

import com.cytavel.magiccube.model.contractmodel.CustomerViewModel

class CustomAttrsTemplate(private val customerViewModel: CustomerViewModel) :
    ViewTemplate(customerViewModel) {

    override fun bind() {
        super.bind()
        customerViewModel.customAttrs?.let { customAttrs ->
            customAttrs.forEach {
                // Non-string values are filled by their text form, and a null value becomes blank
                // text, which fillTemplate skips.
                fillTemplate(it.value?.toString() ?: "")
            }
        }
    }

}
