package com.cytavel.map.location.config

/**
 * Where LocationConfig's limits come from: maximum fix age in ms, minimum accuracy distance in
 * metres and the update interval in seconds.
 */
interface ConfigSource {
    fun getMaxAge(): Long

    fun getMinDistance(): Float

    fun getInterval(): Long
}
