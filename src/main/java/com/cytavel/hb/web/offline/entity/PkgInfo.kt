package com.cytavel.hb.web.offline.entity

/**
 * Package name and version pair, both defaulting to empty strings.
 */
data class PkgInfo(
    var pkgInfoName: String = "",
    var pkgVersion: String = ""
)
