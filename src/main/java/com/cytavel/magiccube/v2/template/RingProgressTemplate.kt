/*
 * Binds a ring progress node: after the base binding, it fills the color, maximum, current
 * progress, progress animation and ring width templates in that order.
 */
package com.cytavel.magiccube.v2.template

import com.cytavel.magiccube.model.contractmodel.RingProgressViewModel

class RingProgressTemplate(private val ringProgress: RingProgressViewModel) :
    ViewTemplate(ringProgress) {

    override fun bind() {
        super.bind()
        fillTemplate(ringProgress.progressColor)
        fillTemplate(ringProgress.maxProgress)
        fillTemplate(ringProgress.progress)
        fillTemplate(ringProgress.progressAnim)
        fillTemplate(ringProgress.ringWidth)
    }

}
