/*
 * Holds the attributes of a Lottie animation component. The TargetParser annotation ties the class
 * to LottieParser. The first four fields carry property annotations, while the five progress,
 * speed and callback fields carry none.
 */
package com.cytavel.magiccube.model.contractmodel

import com.cytavel.magiccube.model.TargetParser
import com.cytavel.magiccube.model.property.IntProperty
import com.cytavel.magiccube.model.property.StringProperty
import com.cytavel.magiccube.parser.LottieParser

@TargetParser(targetClazz = LottieParser::class)
class LottieViewModel : BaseViewModel() {
    @field:StringProperty
    var src: String? = null

    @field:StringProperty
    var fit: String? = null

    /**
     * The only Int-typed field; it stays null when no value is set.
     */
    @field:IntProperty
    var repeat: Int? = null

    @field:StringProperty
    var adjust: String? = null

    /**
     * 初始化最小值
     */
    var initMinProgress: String? = null

    /**
     * 初始化最大值
     */
    var initMaxProgress: String? = null

    /**
     * 播放速度
     */
    var animationSpeed: String? = null

    /**
     * 开始动画事件回调
     */
    var onLottieAnimationStart: String? = null

    /**
     * 结束动画事件回调
     */
    var onLottieAnimationEnd: String? = null
}
