/*
 * Groups a version, a description and a list of offline package entries, which isValid requires to
 * be present.
 */
package com.cytavel.bifrost.model

import android.text.TextUtils

data class OfflineConfig(
    var version: String? = null,
    var description: String? = null,
    var mPaaSOfflineList: List<MPaaSOfflineItem>? = null
) {

    fun isValid(): Boolean {
        // TextUtils.isEmpty treats both null and a zero-length string as empty.
        if (TextUtils.isEmpty(version)) return false
        if (TextUtils.isEmpty(description)) return false
        // Rejects a null or empty list, but the entries themselves are not checked.
        if (mPaaSOfflineList.isNullOrEmpty()) return false
        return true
    }

}
