/*
 * Holds one keyframe: a percent position and a value of any type.
 */
package com.cytavel.magiccube.model.contractmodel

class WKKeyframeVM {
    var percent: Float = 0f
    var value: Any? = null
}
