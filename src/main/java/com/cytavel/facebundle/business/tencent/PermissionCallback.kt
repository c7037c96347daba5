/*
 * Reacts to the outcomes of the camera-permission prompt for a face-auth attempt. Going to
 * settings starts the cloud face service, while cancelling fails the auth with a localized camera
 * hint and logs a user-cancel event.
 */
package com.cytavel.facebundle.business.tencent

import android.content.Context
import android.util.Log
import com.cytavel.facebundle.model.AuthRequestInfo
import com.cytavel.facebundle.permission.CameraPermissionRequester
import com.cytavel.facebundle.ubt.AuthPageUbtLogValues
import com.cytavel.rentcar.R

class PermissionCallback(
    private val context: Context,
    private val requestInfo: AuthRequestInfo,
    private val uiContext: Context
): CameraPermissionRequester.PermissionCallback{

    override fun onRequestSettings() {
        TencentFaceAuth.openCloudFaceService(context = context, data = requestInfo)
        Log.d("facexxxx", "openCloudFaceService")
    }

    override fun onRequestCancelled() {
        Log.d("facexxxx", "未打开相机权限")
        // The message string and the event use uiContext, while the settings path uses context.
        TencentFaceAuth.listener?.onAuthFail(errMsg = uiContext.getString(R.string.hello_permission_camera_tips))
        TencentFaceAuth.reportAuthEvent(uiContext, requestInfo, AuthPageUbtLogValues.FACE_AUTH_USER_CANCEL, "permission deny!")
    }

    override fun onRequestDismissed() {
        super.onRequestDismissed()
    }
}
