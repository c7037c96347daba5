/*
 * Builds a LottieViewModel: the generic property pass keyed by this parser, then five fields read
 * directly as strings; exceptions are printed and the partial model returned.
 */
package com.cytavel.magiccube.parser

import com.alibaba.fastjson.JSONObject
import com.cytavel.magiccube.model.contractmodel.LottieViewModel
import com.cytavel.magiccube.model.scanProperty

/**
 * @description lottie解析器
 */
object LottieParser : BaseParser<LottieViewModel>() {

    init {
        LottieViewModel::class.scanProperty(this)
    }

    override fun parse(ele: JSONObject): LottieViewModel {
        val model = LottieViewModel()
        try {
            propertyMap[this]?.let {
                forEach(model, ele, it)
            }
            // These reads run after the generic pass and replace what it left in these fields;
            // fastjson's getString gives null for a missing key.
            model.initMaxProgress = ele.getString("initMaxProgress")
            model.initMinProgress = ele.getString("initMinProgress")
            model.onLottieAnimationStart = ele.getString("onLottieAnimationStart")
            model.onLottieAnimationEnd = ele.getString("onLottieAnimationEnd")
            model.animationSpeed = ele.getString("animationSpeed")

        } catch (e: Exception) { e.printStackTrace() }
        return model
    }
}
