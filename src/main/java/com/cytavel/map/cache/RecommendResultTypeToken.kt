package com.cytavel.map.cache

import com.google.gson.reflect.TypeToken
import com.cytavel.map.model.recommend.HLSmartRecommendPointResult
import java.util.LinkedHashMap

/**
 * 反序列化本地推荐缓存时使用的类型
 */
 class RecommendResultTypeToken : TypeToken<LinkedHashMap<String, HLSmartRecommendPointResult>>()
