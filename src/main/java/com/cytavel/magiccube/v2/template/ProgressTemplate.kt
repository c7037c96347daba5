/*
 * Binds a progress bar node: after the base binding, it fills the color, maximum and current
 * progress templates in turn.
 */
package com.cytavel.magiccube.v2.template

import com.cytavel.magiccube.model.contractmodel.ProgressViewModel

class ProgressTemplate(private val progress: ProgressViewModel) :
    ViewTemplate(progress) {

    override fun bind() {
        super.bind()
        fillTemplate(progress.progressColor)
        fillTemplate(progress.maxProgress)
        fillTemplate(progress.progress)
    }

}
