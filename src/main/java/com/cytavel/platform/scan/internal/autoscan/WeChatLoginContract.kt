package com.cytavel.platform.scan.internal.autoscan

import com.cytavel.hiubt.HiUbtManager
import com.cytavel.hiubt.event.UbtPointEvent

/**
 * Told by the platform scan page that a code was read, before the code is handled. No file names
 * more of it: the read is recorded as one of the page's scan steps (scan.start, scan.ready,
 * scan.discern, then this one).
 */
object WeChatLoginContract {

    fun onScanned() {
        HiUbtManager.getInstance().trackEvent(UbtPointEvent("scan.scanned", "platform")
                .putBusinessInfo("time", System.currentTimeMillis().toString()))
    }
}
