/*
 * Does the same as RefreshAndNotify: sets stat 5 on the current state and notifies the observer.
 */
package com.cytavel.mapcommon.map

internal class RefreshAndNotifyAlt(private val f: PlatformMapFragment) : Runnable {
    override fun run() {
        val s = f.recommendSpotManager?.stateLiveData?.value
        s?.stat = 5
        f.recommendSpotObserver?.onChanged(f.recommendSpotManager?.stateLiveData?.value)
    }
}
