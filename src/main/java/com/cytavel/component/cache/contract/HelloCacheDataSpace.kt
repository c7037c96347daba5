package com.cytavel.component.cache.contract

/** The data spaces a cache entry belongs to; value is the name stored with the entry. */
enum class HelloCacheDataSpace(val value: String) {
    HelloCacheDataSpaceUndefined("undefined"),
    HelloCacheDataSpaceMoments("moments"),
    HelloCacheDataSpaceRiskControl("riskControl")
}
