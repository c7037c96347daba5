/*
 * Binds a safe bottom node using only the base view binding, with no fields of its own.
 */
package com.cytavel.magiccube.v2.template

import com.cytavel.magiccube.model.contractmodel.SafeBottomModel

class SafeBottomTemplate(private val safeBottom: SafeBottomModel) :
    ViewTemplate(safeBottom) {

    override fun bind() {
        super.bind()
    }

}
