package com.cytavel.versionupdate.entity

import android.content.Context
import com.cytavel.rentcar.R

/**
 * A failure of the update library, by code: 2000 the check failed, 2002 no network, 2003 no new
 * version, 3000 the prompt could not show, 4000 the download failed. The message is the code's text
 * with the detail, if any.
 */
class UpdateError(val code: Int, detail: String? = null) :
    Exception(listOfNotNull(texts[code], detail).joinToString(": ")) {

    companion object {
        private val texts = HashMap<Int, String>()

        @JvmStatic
        fun init(context: Context) {
            texts[2000] = context.getString(R.string.app_update_error_check)
            texts[2002] = context.getString(R.string.app_update_error_no_network)
            texts[2003] = context.getString(R.string.app_update_error_no_new_version)
            texts[3000] = context.getString(R.string.app_update_error_prompt)
            texts[4000] = context.getString(R.string.app_update_error_download)
        }
    }
}
