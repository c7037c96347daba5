package com.cytavel.map.model.recommend

import com.cytavel.map.model.base.LBSRequestParams

/**
 * 智能推荐请求的私参
 */
class SmartRecommendArg1 : LBSRequestParams()
