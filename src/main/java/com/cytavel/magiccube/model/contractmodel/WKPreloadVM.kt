/*
 * Describes one resource to preload, whose type is named by constants such as TYPE_img and
 * TYPE_lottie, with a source, size and fit, and a strategy that defaults to STRATEGY_default.
 */
package com.cytavel.magiccube.model.contractmodel

class WKPreloadVM {
    var type: String? = null
    var src: String? = null
    var strategy: String = STRATEGY_default
    var width: String? = null
    var height: String? = null
    var fit: String? = null

    companion object {
        const val TYPE_img = "img"
        const val TYPE_lottie = "lottie"

        const val STRATEGY_block = "block"
        const val STRATEGY_interrupt = "interrupt"
        const val STRATEGY_default = "default"
    }

    /**
     * True only when strategy equals STRATEGY_interrupt; block and default both give false.
     */
    fun hasInterrupt(): Boolean {
        return strategy == STRATEGY_interrupt
    }
}
