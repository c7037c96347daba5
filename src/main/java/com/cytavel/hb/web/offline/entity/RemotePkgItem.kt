package com.cytavel.hb.web.offline.entity

/**
 * One offline package as the package list answer (RemotePkgInfo.pkgInfoList) names it: its full
 * zip and, when the server has one against the installed version, its patch; sizes in kb; the
 * flags are 1 for set.
 */
data class RemotePkgItem(
    val pkgInfoName: String? = null,
    val pkgVersion: String? = null,
    val h5PkgVersion: String? = null,
    val pkgUrl: String? = null,
    val pkgMd5: String? = null,
    val pkgSize: Int? = null,
    val diffPkgUrl: String? = null,
    val diffPkgMd5: String? = null,
    val diffPkgSize: Int? = null,
    val oldPkgMd5: String? = null,
    val forcedUpdate: Int? = null,
    val pkgInstantEffect: Int? = null,
    val diffPkgInstantEffect: Int? = null,
) {
    /** The update task's own copy. */
    fun new(): RemotePkgItem = copy()

    /** Whether this is a package to fetch: named, versioned, and not the installed version. */
    fun verify(installedVersion: String?): Boolean =
        !pkgInfoName.isNullOrEmpty() && !pkgVersion.isNullOrEmpty() && pkgVersion != installedVersion
}
