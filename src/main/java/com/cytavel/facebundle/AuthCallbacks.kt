/*
 * Declares the listener a face-auth run reports to: one failure callback and one success callback.
 */
package com.cytavel.facebundle

import com.cytavel.facebundle.model.AuthSuccessData

interface AuthCallbacks {


    interface AuthListener2 {

        fun onAuthFail(errCode: String? = null, errMsg: String? = null)
        fun onAuthSuccess(data: AuthSuccessData? = null)
    }
}
