package com.teldatro.cti.utils

/** The environment CTI runs in: the start's "envTag" (empty when none is given). */
object EnvironmentUtils {
    @Volatile
    private var envTag: String = ""

    fun setEnvTag(tag: String) {
        envTag = tag
    }
}
