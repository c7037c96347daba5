package com.cytavel.bundlelibrary.permission

/**
 * The outcome of PermissionHelper.requestPermissions: every permission held, or the user declined
 * (the tip, the system's request or the settings dialog).
 */
interface PermissionListener {
    fun onPermissionGranted()

    fun onPermissionDenied()
}
