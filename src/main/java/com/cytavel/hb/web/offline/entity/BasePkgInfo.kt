/*
 * Shared base for package version records: it returns the bizName, version and optional
 * deployVersion given to the constructor through PkgVersionInfo, and each subclass supplies its
 * own getType.
 */
package com.cytavel.hb.web.offline.entity

abstract class BasePkgInfo(val bizName: String, val version: String, val deployVersion: String?) : PkgVersionInfo {
    override fun getBizNameStr(): String {
        return bizName
    }

    override fun getCurVersion(): String {
        return version
    }

    override fun getDeployVersionStr(): String? {
        return deployVersion
    }


}
