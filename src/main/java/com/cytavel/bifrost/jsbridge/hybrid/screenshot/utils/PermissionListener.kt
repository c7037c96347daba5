package com.cytavel.bifrost.jsbridge.hybrid.screenshot.utils

/**
 * The answer to PermissionsUtils.request: all the asked permissions granted, or (one or more)
 * denied; both get the permissions that were asked.
 */
interface PermissionListener {
    fun onPermissionGrant(permissions: Array<String>)
    fun onPermissionDenied(permissions: Array<String>)
}
