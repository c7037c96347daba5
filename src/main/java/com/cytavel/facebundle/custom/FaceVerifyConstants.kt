package com.cytavel.facebundle.custom

import android.Manifest

/**
 * Keys and codes shared by the face-recording screens (HelloFaceVerifyAct, HelloFaceVerifyActP)
 * and FaceVerifyLauncher, which reads the result they set: succeeded flag, status code, message.
 */
object FaceVerifyConstants {
    const val KEY_IS_SUCCEED = "face_verify_succeed"
    const val RESULT_TYPE = "face_verify_result_type"
    const val DESCRIPTION = "face_verify_description"

    /** The verification was asked for by a business flow: a failed status ends the screen. */
    const val VERIFY_FORM_BUSINESS = 1
    const val REQUEST_CODE_SCHEME = 0x1f01
    const val CODE_USER_CANCEL = -2
    const val CODE_CAMERA_OPEN_FAILURE = -1

    @JvmField
    val CAMERA_PERMISSIONS = arrayOf(Manifest.permission.CAMERA)

    private const val REQUEST_CODE = 0x1f02
    private const val PERMISSION_REQUEST_CODE = 0x1f03

    fun succeedKey() = KEY_IS_SUCCEED
    fun verifyResultKey() = KEY_IS_SUCCEED
    fun codeKey() = RESULT_TYPE
    fun authStatusKey() = RESULT_TYPE
    fun messageKey() = DESCRIPTION
    fun resultMessageKey() = DESCRIPTION
    fun cancelStatusCode() = CODE_USER_CANCEL
    fun defaultAuthType() = VERIFY_FORM_BUSINESS
    fun defaultVerifyType() = VERIFY_FORM_BUSINESS
    fun requestCode() = REQUEST_CODE
    fun permissionRequestCode() = PERMISSION_REQUEST_CODE
    fun cameraPermissions() = CAMERA_PERMISSIONS
    fun requiredPermissions() = CAMERA_PERMISSIONS
}
