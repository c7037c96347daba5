/*
 * Requests runtime permissions by starting PermissionsActivity and waiting for its answer as a
 * local broadcast. request registers a receiver for "action_permissions_response" before it starts
 * the activity, so a reply sent by that activity finds a listener. The receiver reads the
 * permission names and their result codes. It calls onPermissionDenied at the first code that is
 * not PERMISSION_GRANTED and otherwise calls onPermissionGrant. It then unregisters itself in
 * finally, whichever path it took.
 */
package com.cytavel.bifrost.jsbridge.hybrid.screenshot.utils

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.cytavel.bifrost.jsbridge.hybrid.screenshot.activity.PermissionsActivity

object PermissionsUtils : ScreenShotLogger {
    fun request(context: Context, permission: Array<String>, listener: PermissionListener) {
        val permissionReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                try {
                    val permissionsArray = intent.getStringArrayExtra("extra_permissions") ?: emptyArray()
                    val intArray = intent.getIntArrayExtra("extra_permissions_result")
                    intArray?.forEachIndexed { index, value ->
                        if (value != PackageManager.PERMISSION_GRANTED) {
                            listener.onPermissionDenied(permissionsArray)
                            // This return leaves onReceive after the first denial, so
                            // onPermissionGrant is not also called; finally still unregisters the
                            // receiver.
                            return
                        }
                    }
                    listener.onPermissionGrant(permissionsArray)
                    return
                } catch (e: Exception) {
                    error { e.toString() }
                } finally {
                    LocalBroadcastManager.getInstance(context).unregisterReceiver(this)
                }
            }
        }

        LocalBroadcastManager.getInstance(context).registerReceiver(
            permissionReceiver, IntentFilter("action_permissions_response")
        )
        PermissionsActivity.startForResult(context, permission)
    }
}
