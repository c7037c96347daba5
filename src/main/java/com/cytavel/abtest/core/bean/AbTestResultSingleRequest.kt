package com.cytavel.abtest.core.bean

/** One experiment to ask the server for, with what the client already holds of it. */
class AbTestResultSingleRequest(
    val experimentId: String,
    val cacheTime: Long = 0,
    val cacheVersion: String? = null,
    val customVariable: Map<String, String>? = null,
    val defaultArgs: Map<String, String>? = null,
    val isNewLoad: Boolean = false,
    val configVersion: Int = 0
)
