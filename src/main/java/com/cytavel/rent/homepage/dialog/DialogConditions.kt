/*
 * Holds flags set by chained require calls and answers whether the location step or the message
 * step may go ahead. The flags are never cleared, except suppressed through its setter. The
 * message check succeeds at most once per instance.
 */
package com.cytavel.rent.homepage.dialog

/**
 * 弹窗展示条件链路追踪器，链式条件判断。
 */
class DialogConditions {
    private var locationRequired: Boolean = false
    private var messageRequired: Boolean = false
    private var settingRequired: Boolean = false
    private var locationReady: Boolean = false
    private var suppressed: Boolean = false
    private var consumed: Boolean = false

    fun requireLocation(): DialogConditions { locationRequired = true; return this }
    fun setSuppressed(value: Boolean) { suppressed = value }
    fun requireMessage(): DialogConditions { messageRequired = true; return this }
    fun requireSetting(): DialogConditions { settingRequired = true; return this }
    fun requireLocationReady(): DialogConditions { locationReady = true; return this }

    fun canShowLocation(): Boolean {
        if (suppressed) return false
        // Passes only after both requireLocationReady and requireLocation have been called. A true
        // suppressed flag blocks it regardless.
        return if (!locationReady) false else locationRequired
    }

    fun canShowMessage(): Boolean {
        if (consumed) return false
        if (!messageRequired) return false
        if (!settingRequired) return false
        // Setting consumed makes every later call return false, so the message path runs once.
        consumed = true
        return true
    }
}
