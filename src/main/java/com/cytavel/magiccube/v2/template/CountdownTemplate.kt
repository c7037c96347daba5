/*
 * Extends the background binding with the countdown fields. Clock offset, deadline, interval,
 * step, stop and counting type are each filled as templates after both background images.
 */
package com.cytavel.magiccube.v2.template

import com.cytavel.magiccube.model.contractmodel.LayoutViewModel

class CountdownTemplate(private val layout: LayoutViewModel) :
    BackgroundTemplate(layout) {

    override fun bind() {
        super.bind()
        fillTemplate(layout.clockOffset)
        fillTemplate(layout.deadline)
        fillTemplate(layout.interval)
        fillTemplate(layout.step)
        fillTemplate(layout.stop)
        fillTemplate(layout.countingType)
    }

}
