package com.cytavel.facebundle.ubt

import com.cytavel.facebundle.ubt.event.AuthPageEvent

/**
 * The exposure events of the face-verification flow, one per stage the providers report.
 */
object AuthPageUbtLogValues {
    @JvmField val FACE_AUTH_START_SUCCESS = AuthPageEvent(contentId = "face_auth_start_success")
    @JvmField val FACE_AUTH_START_FAILURE = AuthPageEvent(contentId = "face_auth_start_failure")
    @JvmField val FACE_AUTH_SUCCESS = AuthPageEvent(contentId = "face_auth_success")
    @JvmField val FACE_AUTH_FAILURE = AuthPageEvent(contentId = "face_auth_failure")
    @JvmField val FACE_AUTH_USER_CANCEL = AuthPageEvent(contentId = "face_auth_user_cancel")
    @JvmField val FACE_AUTH_SERVER_SUCCESS = AuthPageEvent(contentId = "face_auth_server_success")
    @JvmField val FACE_AUTH_SERVER_FAILURE = AuthPageEvent(contentId = "face_auth_server_failure")
}
