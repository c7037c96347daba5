package com.cytavel.mapbundle

/**
 * How a [LocationListener] wants continuous fixes: the business tag it starts location under and
 * the interval between fixes.
 */
data class LocationOption(val tag: String, val interval: Long = DEFAULT_INTERVAL) {
    companion object {
        const val DEFAULT_INTERVAL = 2000L
    }
}
