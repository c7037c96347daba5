/*
 * Holds one offline package entry as mutable fields that all default to null, so any field may be
 * absent.
 */
package com.cytavel.bifrost.model

data class MPaaSOfflineItem(
    var env: String? = null,
    var h5Id: String? = null,
    var h5Name: String? = null,
    var version: String? = null,
    var baseUrl: String? = null,
    var entryPath: String? = null,
    var offlineUrl: List<String>? = null,
    var extend: Map<String, String>? = null
)
