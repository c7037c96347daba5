/*
 * Package record for a zip bundled in assets, tagged with a fixed type string.
 */
package com.cytavel.hb.web.offline.entity

class LocalPackageItem(version: String, bizName: String, deployVersion: String?) :
    BasePkgInfo(bizName, version, deployVersion) {

    override fun getType(): String {
        return "type_assets_zip"
    }
}
