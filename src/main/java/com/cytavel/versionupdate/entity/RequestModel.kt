/*
 * Immutable data class of update-check parameters whose action defaults to the app-update check
 * string; only deviceAbi can change after construction.
 */
package com.cytavel.versionupdate.entity

data class RequestModel(
        val systemCode: String,
        val appVersion: String,
        val sourceId: String,
        val adCode: String,
        val cdCode: String,
        val cityGuid: String,
        val tag: Map<String, Any?>?,
        val userId: String? = null,
        val testId: String? = null,
        val action: String = "user.mobileconfig.checkAppUpdate"
) {
    /**
     * Declared in the body, so it stays out of the constructor, equals, hashCode, toString and
     * copy, and starts empty.
     */
    var deviceAbi: String = ""
}
