/*
 * Fills a layout's background image and active background image templates after the base view
 * bindings.
 */
package com.cytavel.magiccube.v2.template

import com.cytavel.magiccube.model.contractmodel.LayoutViewModel

open class BackgroundTemplate(private val layout: LayoutViewModel) :
    ViewTemplate(layout) {

    override fun bind() {
        super.bind()
        fillTemplate(layout.backgroundImage)

        fillTemplate(layout.activeBackgroundImage)

    }

}
