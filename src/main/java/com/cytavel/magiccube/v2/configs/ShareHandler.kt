/*
 * Host share contract with success and failure callbacks, plus a separate dismiss call.
 */
package com.cytavel.magiccube.v2.configs

import android.app.Activity

interface ShareHandler {

    fun share(act: Activity, shareContent: ShareContent, onSucc: (String) -> Unit, onFail: (errorMsg: String) -> Unit)
    fun dismiss()
}
