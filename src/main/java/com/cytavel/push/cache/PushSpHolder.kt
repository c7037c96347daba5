/*
 * Reads the push-vendor flag from one named preferences store and caches one SharedPrefsHelper per
 * store name in a concurrent map.
 */
package com.cytavel.push.cache

import android.content.Context
import com.cytavel.publicbundle.sp.SharedPrefsHelper
import java.util.concurrent.ConcurrentHashMap

object PushSpHolder {
    private val container by lazy {
        ConcurrentHashMap<String, SharedPrefsHelper>()
    }

    private fun getSpContainer(): ConcurrentHashMap<String, SharedPrefsHelper> {
        return container
    }

    private fun getSpByName(context: Context, name: String): SharedPrefsHelper {
        // On a ConcurrentMap, getOrPut never replaces an existing entry, but racing callers may
        // each run the factory.
        return getSpContainer().getOrPut(name) {
            SharedPrefsHelper.getInstance(context, name)
        }
    }

    private fun getAppSP(context: Context): SharedPrefsHelper {
        return getSpByName(context, "sp_hello_bike_app")
    }

    /**
     * 获取推送厂商标识
     */
    fun getPushFirm(context: Context): String {
        // Returns "" when the key was never written, which the checker treats as no vendor.
        return getAppSP(context).getString("key_sp_push_firm", "")
    }
}
