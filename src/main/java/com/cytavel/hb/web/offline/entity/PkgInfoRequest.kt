package com.cytavel.hb.web.offline.entity

/**
 * Request naming a package and version, both defaulting to empty strings.
 */
data class PkgInfoRequest(
    var pkgName: String = "",
    var pkgVersion: String = ""
)
