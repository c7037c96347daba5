package com.cytavel.bifrost.jsbridge.hybrid.screenshot.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.core.app.ActivityCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager

/**
 * A screen with no view that asks the system for the permissions it is started with
 * (PermissionsUtils.request), broadcasts the answer locally as "action_permissions_response" with
 * the permissions ("extra_permissions") and their results ("extra_permissions_result"), and closes.
 */
class PermissionsActivity : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState == null) {
            val permissions = intent.getStringArrayExtra(EXTRA_PERMISSIONS) ?: emptyArray()
            ActivityCompat.requestPermissions(this, permissions, REQUEST_CODE)
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode != REQUEST_CODE) return
        LocalBroadcastManager.getInstance(this).sendBroadcast(
            Intent(ACTION_PERMISSIONS_RESPONSE)
                .putExtra(EXTRA_PERMISSIONS, permissions)
                .putExtra(EXTRA_PERMISSIONS_RESULT, grantResults)
        )
        finish()
    }

    companion object {
        private const val REQUEST_CODE = 1
        private const val ACTION_PERMISSIONS_RESPONSE = "action_permissions_response"
        private const val EXTRA_PERMISSIONS = "extra_permissions"
        private const val EXTRA_PERMISSIONS_RESULT = "extra_permissions_result"

        fun startForResult(context: Context, permissions: Array<String>) {
            val intent = Intent(context, PermissionsActivity::class.java).putExtra(EXTRA_PERMISSIONS, permissions)
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }
    }
}
