/*
 * Runnable that hands the spot manager's current state, possibly null, to the fragment's observer
 * if one exists.
 */
package com.cytavel.mapcommon.map

internal class RecommendNotifier(private val fragment: PlatformMapFragment) : Runnable {
    override fun run() {
        val observer = fragment.recommendSpotObserver ?: return
        observer.onChanged(fragment.recommendSpotManager?.stateLiveData?.value)
    }
}
