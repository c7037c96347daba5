/*
 * Records the current wall-clock time in the fragment's pausedTime field on first load.
 */
package com.cytavel.mapcommon.map

internal fun PlatformMapFragment.onFirstLoad() {
    pausedTime = System.currentTimeMillis()
}
