package com.cytavel.startupprotect.protection

/**
 * The status flags the protection reports send with each event.
 */
object ProtectionStatus {

    fun isInGroup(info: StartupCrashInfo, group: GroupEnum): Boolean = info.lastCrashGroup == group.sceneName

    fun isCrashMessageMatched(info: StartupCrashInfo, message: String?): Boolean =
        message != null && message == info.lastCrashMessage

    fun isAutoDegraded(info: StartupCrashInfo): Boolean = info.isDegradeMode == true

    fun isAutoFixed(info: StartupCrashInfo): Boolean = info.autoFixed == true

    fun isFixPageShown(info: StartupCrashInfo): Boolean = (info.fixPageShowedSwitch ?: 0) > 0
}
