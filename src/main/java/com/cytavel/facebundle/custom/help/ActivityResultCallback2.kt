package com.cytavel.facebundle.custom.help

import android.content.Intent

/**
 * The result of an activity started through ActivityResultHelper.
 */
interface ActivityResultCallback2 {
    fun onResult(resultCode: Int, data: Intent?)
}
