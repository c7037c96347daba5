package com.cytavel.map.model.predictdest

import com.cytavel.map.model.base.HLLBSErrorInfo
import com.cytavel.map.model.base.HLLatLonPoint

/**
 * 目的地预估结果参数
 */
data class HLPredictDestResult(var destName: String = "",//目的地名称
                               var destLatLng: HLLatLonPoint? = null,//目的地经纬度
                               var confidence: Double = 0.0,//置信度
                               var cityName: String = "",//城市名称
                               var cityCode: String = "",//城市code
                               var adCode:String ="",// 区域code
                               var longAddress: String = "",//目的地长地址
                               var decisionId: String = "",//本次请求的唯一id
                               var query: HLPredictDestQuery? = null,
                               var errorInfo: HLLBSErrorInfo? = null
)
