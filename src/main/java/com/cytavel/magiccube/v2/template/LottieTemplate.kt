/*
 * Binds a Lottie animation node: after the base binding, it fills the source, fit, adjust, max and
 * min initial progress, and animation speed templates.
 */
package com.cytavel.magiccube.v2.template

import com.cytavel.magiccube.model.contractmodel.LottieViewModel

class LottieTemplate(private val lottie: LottieViewModel) :
    ViewTemplate(lottie) {

    override fun bind() {
        super.bind()
        fillTemplate(lottie.src)
        fillTemplate(lottie.fit)
        fillTemplate(lottie.adjust)
        fillTemplate(lottie.initMaxProgress)
        fillTemplate(lottie.initMinProgress)
        fillTemplate(lottie.animationSpeed)
    }

}
