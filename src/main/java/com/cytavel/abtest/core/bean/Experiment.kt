package com.cytavel.abtest.core.bean

/** One experiment assignment as the A/B server gives it (each field has a default, so the
 * network layer's JSON reader can fill it). */
class Experiment(
    var experimentId: String = "",
    var splitKey: String? = null,
    var cacheExpireTime: String? = null,
    var versionId: String = "",
    var requestId: Long = 0,
    var cacheTime: Long = 0,
    var versionArgs: Map<String, String>? = null,
    var resultType: String? = null,
    var ubtResultType: String? = null,
    var timeout: Long = 0,
    var updateTime: Long = 0,
    var stageId: Int = 0,
    var configVersion: Int = 0,
    var customVariable: Map<String, String>? = null,
    var metaInfo: Map<String, String>? = null,
    var isSync: Boolean? = null,
    var isMetrics: Boolean? = null,
    var appVersion: String? = null,
    var env: String? = null
)
