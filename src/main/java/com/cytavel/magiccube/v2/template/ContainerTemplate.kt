/*
 * Adds the normal and active background images to the base fill for containers, caching each one
 * under its own string.
 */
package com.cytavel.magiccube.v2.template

import com.cytavel.magiccube.model.contractmodel.LayoutViewModel

/**
 * 遍历容器 模版
 */
internal open class ContainerTemplate(private val layout: LayoutViewModel) : Template(layout) {

    override fun applyVariables() {
        super.applyVariables()

        fillTemplate(layout.backgroundImage)
        fillTemplate(layout.activeBackgroundImage)
    }
}
