/*
 * Local package result; verify requires env and h5VersionName to be non-null and non-empty.
 */
package com.cytavel.hb.web.offline.entity

import android.text.TextUtils

data class HbWebLocalPkgResult(val env: String?, val h5VersionName: String?) {

    fun verify(): Boolean {
        return !TextUtils.isEmpty(env) && !TextUtils.isEmpty(h5VersionName)
    }
}
