package com.cytavel.hotfix.entity

import java.io.Serializable

/**
 * A hot-fix patch as the server describes it: its release, the file's MD5 and address, the app
 * version it was stored for, and whether the server withdrew it (isDestroy).
 */
class PatchInfo : Serializable {
    var releaseId: String? = null
    var patchMD5: String? = null
    var downloadUrl: String? = null
    var appVersion: String? = null
    var isDestroy: Boolean? = null
}
