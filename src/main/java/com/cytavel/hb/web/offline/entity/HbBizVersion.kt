/*
 * Describes a package held as a file on storage, tagged with a fixed type string and able to work
 * out its environment.
 */
package com.cytavel.hb.web.offline.entity

import android.text.TextUtils

class HbBizVersion(bizName: String, version: String, val path: String, val env: String?, deployVersion: String?) :
    BasePkgInfo(bizName, version, deployVersion) {
    override fun getType(): String {
       return "type_sdcard_file"
    }

    /**
     * Returns [env] when set, otherwise the first segment of [path], or an empty string.
     */
    fun realEnv(): String {
        // TextUtils.isEmpty treats null as empty, so env is non-null when it is returned here.
        if (!TextUtils.isEmpty(env)) {
            return env!!
        }
        if (TextUtils.isEmpty(path)) {
            return ""
        }
        var result = ""
        // If the split throws, the error is printed and result stays an empty string.
        try {
            result = path.split(*arrayOf<String>())[0]
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return result
    }
}
