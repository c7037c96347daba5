package com.cytavel.ui.spotlight

/** How a spotlight looks: its explanation (picture or animation), sizes and mask. */
class SpotLightViewConfig {

    enum class ResourceStyle {
        ImageResource, LottieResource
    }

    /** The explanation's picture or animation (a url). */
    var resourcePath: String? = null

    var resourceStyle: ResourceStyle = ResourceStyle.ImageResource

    /** The mask's opacity, 0..1. */
    var maskAlpha: Float = 0.8f

    /** Moves the lit circle right and down by the first value, in px. */
    var offset: IntArray = intArrayOf(0, 0)

    /** The lit circle's diameter as a part of the target's diagonal. */
    var scale: Float = 1f

    /** The explanation's width to height. */
    var widthHeightRatio: Float = 1.675f

    /** The explanation's width as a part of the screen's. */
    var widthRatioBaseScreen: Float = 0.89f
}
