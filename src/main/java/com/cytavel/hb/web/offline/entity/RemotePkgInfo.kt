package com.cytavel.hb.web.offline.entity

/**
 * Remote package catalogue holding available items and a disable list, both nullable.
 */
data class RemotePkgInfo(
    val pkgInfoList: List<RemotePkgItem>?,
    val disableList: List<PkgInfo>?
) {
    fun getPkg(bizName: String): RemotePkgItem? {
        if (pkgInfoList.isNullOrEmpty()) {
            return null
        }

        // If several items share the name, the first one wins, and null is returned when nothing
        // matches.
        val pkgInfo: RemotePkgItem? = pkgInfoList?.firstOrNull { it.pkgInfoName == bizName }

        return pkgInfo
    }
}
