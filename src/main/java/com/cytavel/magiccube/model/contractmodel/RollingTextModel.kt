/*
 * Holds the settings of a rolling text view, tied to RollingTextParser; the type and direction
 * fields start from companion constants rather than null.
 */
package com.cytavel.magiccube.model.contractmodel

import com.cytavel.magiccube.model.TargetParser
import com.cytavel.magiccube.model.property.StringProperty
import com.cytavel.magiccube.parser.RollingTextParser

@TargetParser(targetClazz = RollingTextParser::class)
class RollingTextModel : BaseViewModel() {

    /**
     * Starts as RT_number, the only rolling type the companion defines.
     */
    @StringProperty
    var rollingType: String = RT_number


    @StringProperty
    var targetContent: String? = null

    // 滚动动画播放时机
    @StringProperty
    var rollingAnimDelay: String? = null

    // 滚动方向，取值见 RD_ 常量
    @StringProperty
    var rollingDirection: String = RD_any


    /**
     * Unlike the fields above, this one carries no StringProperty tag.
     */
    var text: RichTextModel? = null

    companion object {
        // rollingType 的枚举
        const val RT_number = "number"

        //  rollingDirection
        const val RD_up = "up"
        const val RD_down = "down"
        const val RD_any = "any"
    }
}
