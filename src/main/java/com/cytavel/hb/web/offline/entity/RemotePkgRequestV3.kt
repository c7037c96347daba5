package com.cytavel.hb.web.offline.entity

/**
 * The offline package list request: the app and the versions of its installed packages
 * (OfflinePackageManager builds it; deviceId is given only after the privacy agreement).
 * RemotePkgChecker posts it to the container's server gateway under [action]; no user or city is
 * known to the container, so userId and cityCode stay unset.
 */
data class RemotePkgRequestV3(
    val appName: String,
    val appVersion: String,
    val pkgList: List<PkgInfoRequest>,
    val env: String,
    val cookie: String?,
    val token: String?,
    val deviceId: String?
) {
    val action: String = ACTION
    var userId: String? = null
    var cityCode: String? = null

    /** The package environment the list is asked for, as the recorded versions name it. */
    val envNumber: String get() = env

    companion object {
        const val ACTION = "web.offline.checkRemotePackageV3"
    }
}
