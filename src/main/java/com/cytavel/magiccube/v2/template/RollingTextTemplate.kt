/*
 * Binds a rolling text node: after the base hiding logic, it fills the text's color, content, size
 * and weight, then the animation delay, target content and rolling direction. rollingText exposes
 * the engine's getValue, so a caller can read the resolved value of any of these fields.
 */
package com.cytavel.magiccube.v2.template

import com.cytavel.magiccube.model.contractmodel.RollingTextModel
import com.cytavel.magiccube.v2.data.SafeMap

class RollingTextTemplate(private val rollingText: RollingTextModel) :
    ViewTemplate(rollingText) {

    override fun bind() {
        super.bind() //处理隐藏

        fillTemplate(rollingText.text?.color)
        fillTemplate(rollingText.text?.content)
        fillTemplate(rollingText.text?.fontSize)
        fillTemplate(rollingText.text?.fontWeight)

        fillTemplate(rollingText.rollingAnimDelay)
        fillTemplate(rollingText.targetContent)
        fillTemplate(rollingText.rollingDirection)
    }

    /** The value a field of the node was filled with. */
    fun rollingText(template: String?): SafeMap = getValue(template)

}
