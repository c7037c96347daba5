package com.cytavel.configcenterclient.core

/**
 * The version columns of a config row.
 */
data class ConfigItemProjection(val moduleCode: String, val keyCode: String, val grayVersion: Int)
