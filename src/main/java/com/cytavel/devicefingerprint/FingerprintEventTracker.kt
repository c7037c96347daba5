package com.cytavel.devicefingerprint

object FingerprintEventTracker {
    @JvmStatic
    val eventId: String
        get() = "triggerExpose_collect_fingerprint_failed"
}
