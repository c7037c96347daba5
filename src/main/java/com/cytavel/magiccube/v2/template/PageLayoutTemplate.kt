/*
 * Adds the paging fields as templates after LayoutTemplate's bindings: head and tail edge widths,
 * page spacing, page alpha and page scale.
 */
package com.cytavel.magiccube.v2.template

import com.cytavel.magiccube.model.contractmodel.LayoutViewModel

class PageLayoutTemplate(private val layout: LayoutViewModel) :
    LayoutTemplate(layout) {

    override fun bind() {
        super.bind()
        fillTemplate(layout.headEdgeWidth)
        fillTemplate(layout.tailEdgeWidth)
        fillTemplate(layout.pageSpacing)
        fillTemplate(layout.pageAlpha)
        fillTemplate(layout.pageScale)

    }

}
