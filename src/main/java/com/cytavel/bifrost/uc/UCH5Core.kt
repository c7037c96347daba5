/*
 * Caches in memory whether the UC core is used: init loads the flag from a private preferences
 * file and setUseUC writes it back. Reads made before init return true.
 */
package com.cytavel.bifrost.uc

import android.content.Context
import android.content.SharedPreferences

object UCH5Core {

    private const val MPAAS_USE_UC_KEY = "mpaas_h5_use_uc_core"
    private var isUseUC = true

    private fun getSp(context: Context): SharedPreferences {
        return context.getSharedPreferences(
            "sp_hello_bike_app",
            Context.MODE_PRIVATE
        )
    }


    fun init(context: Context) {
        isUseUC = getSp(context).getBoolean(MPAAS_USE_UC_KEY, true)
    }

    fun getUseUC(): Boolean {
        return isUseUC
    }

    fun setUseUC(context: Context, useUC: Boolean) {
        // Skips the preferences write when the value is unchanged.
        if (isUseUC == useUC) {
            return
        }
        getSp(context)
            .edit()
            .putBoolean(MPAAS_USE_UC_KEY, useUC)
            .apply()
        isUseUC = useUC
    }
}
