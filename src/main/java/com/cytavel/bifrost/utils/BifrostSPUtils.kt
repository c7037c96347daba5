/*
 * Supplies two key constants for whitelist-user data and a helper that opens the app-private
 * "sp_hello_bike_app" SharedPreferences file. Callers pair the keys with that file themselves.
 */
package com.cytavel.bifrost.utils

import android.content.Context
import android.content.SharedPreferences

class BifrostSPUtils {
    companion object{
        // 存放白名单用户数据的Key
        const val MPAAS_WHITE_USER = "mpaas_white_user"

        // 存放用户是否在白名单内的Boolean类型数据Key
        const val MPAAS_WHITE_USER_SWITCH = "mpaas_white_user_switch"

        // 获取SharedPreferences实例
        fun getSP(context: Context): SharedPreferences {
            return context.getSharedPreferences("sp_hello_bike_app", Context.MODE_PRIVATE)
        }
    }


}
