/*
 * Smart stop recommendation request: a string argument, a SmartRecommendArg1 payload and a method
 * name, with unknown JSON properties ignored on read.
 */
package com.cytavel.map.model.net.api

import com.cytavel.map.model.recommend.SmartRecommendArg1
import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequest2

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * 描述: hello.lbs.recommend.stops.v2智能推荐服务
 *
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@ActionValue("hello.lbs.recommend.stops.v2")
class HLSmartRecommendRequest : BaseRequest2() {

    companion object {
        const val RECOMMEND_CODE_METHOD_SMART = "recommendedStartPoint"
    }

    var arg0: String? = null
    var arg1:SmartRecommendArg1?=null

    /**
     *  推荐停靠点服务的管理编码：recommendedStartPoint
     */
    var method:String = RECOMMEND_CODE_METHOD_SMART
}
