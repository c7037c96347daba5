/*
 * Supplies one private SharedPreferences store, named in getSP, and the key names for the mPaaS
 * white-user flag and its switch.
 */
package com.cytavel.bifrost.jsbridge.utils

import android.content.Context
import android.content.SharedPreferences

class BifrostSPUtils {

    companion object {
        fun getSP(context : Context): SharedPreferences {
            return context.getSharedPreferences("sp_hello_bike_app", Context.MODE_PRIVATE)
        }

        const val MPAAS_WHITE_USER = "mpaas_white_user"
        const val MPAAS_WHITE_USER_SWITCH = "mpaas_white_user_switch"
    }
}
