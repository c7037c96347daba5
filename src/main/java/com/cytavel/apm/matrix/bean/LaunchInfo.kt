package com.cytavel.apm.matrix.bean

/**
 * The times (epoch milliseconds) of one app launch.
 */
class LaunchInfo {
    @JvmField
    var applicationBeginMillis = 0L

    @JvmField
    var applicationEndMillis = 0L

    @JvmField
    var firstActivityCreateMillis = 0L

    @JvmField
    var firstActivityEndMillis = 0L

    @JvmField
    var launchEndMillis = 0L
}
