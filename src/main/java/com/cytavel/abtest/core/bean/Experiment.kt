package com.cytavel.abtest.core.bean

/** One experiment assignment as the A/B server gives it. */
class Experiment(
    val experimentId: String,
    val splitKey: String?,
    val cacheExpireTime: String?,
    val versionId: String,
    val requestId: Long,
    val cacheTime: Long,
    val versionArgs: Map<String, String>?,
    val resultType: String?,
    val ubtResultType: String?,
    val timeout: Long,
    val updateTime: Long,
    val stageId: Int,
    val configVersion: Int,
    val customVariable: Map<String, String>?,
    val metaInfo: Map<String, String>?,
    val isSync: Boolean?,
    val isMetrics: Boolean?,
    val appVersion: String?,
    val env: String?
)
