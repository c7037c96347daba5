package com.cytavel.startupprotect.protection

/**
 * What startup protection keeps between launches: how often the app started and crashed, in which
 * group and stage the last crash happened, and what the protection did about it.
 */
class StartupCrashInfo {
    var startupCount: Int? = 0
    var startupCrashCount: Int? = 0
    var homepageCrashCount: Int? = 0
    var totalCrashCount: Int? = 0
    var lastCrashTime: Long? = null
    var lastCrashMessage: String? = null
    var lastCrashGroup: String? = null
    var isDegradeMode: Boolean? = false
    var autoFixed: Boolean? = false
    var fixPageShowedSwitch: Int? = 0
    var fixPageAction: Int = 0
}
