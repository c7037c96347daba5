package com.cytavel.configcenterclient.core

/**
 * Holds a config item's keyCode, moduleCode and grayVersion, but not its value.
 */
data class ConfigItemProjection(
    val keyCode: String,
    val moduleCode: String,
    val grayVersion: Int
)
