/*
 * Runnable that sets stat to 5 on the current spot state, if there is one, then passes that state
 * to the observer.
 */
package com.cytavel.mapcommon.map

internal class RefreshAndNotify(private val fragment: PlatformMapFragment) : Runnable {
    override fun run() {
        val state = fragment.recommendSpotManager?.stateLiveData?.value
        state?.stat = 5
        fragment.recommendSpotObserver?.onChanged(fragment.recommendSpotManager?.stateLiveData?.value)
    }
}
