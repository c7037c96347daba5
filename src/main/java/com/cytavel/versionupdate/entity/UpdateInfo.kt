package com.cytavel.versionupdate.entity

import java.io.Serializable

/**
 * The server's answer to an update check: whether a new version exists, whether it must be
 * installed, its text and download address, and the grayscale test it belongs to.
 */
class UpdateInfo : Serializable {
    var isHasUpdate: Boolean = false
    var isForce: Boolean = false
    var version: String? = null
    var desc: String? = null
    var url: String = ""
    var testId: String? = null
    var grayInProgress: Boolean? = null

    /** The lowest Android API level the new version installs on; 0 when the server names none. */
    var androidMinSdkVersion: Int = 0

    override fun toString(): String =
        "UpdateInfo(hasUpdate=$isHasUpdate, force=$isForce, version=$version, url=$url, testId=$testId)"
}
