package com.dalbelio.hybrid.mananger

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.cytavel.bifrost.services.ActivityResultCallback

/**
 * Results of pages the container opened for a result: the start remembers the request code and
 * callback under a key written into the page's parameters; when that page's session hands back to
 * native (h5ToNative), its parameters carry the key and the page's resultCode, and the callback
 * gets them as the result's extras, once.
 */
object ActivityResultManager {
    const val KEY = "bifrost_result_key"
    private val pending = HashMap<String, Pair<Int, ActivityResultCallback>>()
    private var nextKey = 0

    @JvmStatic
    @Synchronized
    fun setRequestCodeAndCallback(requestCode: Int?, callback: ActivityResultCallback?, params: Bundle?) {
        if (requestCode == null || callback == null || params == null) {
            return
        }
        val key = (++nextKey).toString()
        pending[key] = requestCode to callback
        params.putString(KEY, key)
    }

    @JvmStatic
    fun interceptEvent(params: Bundle?) {
        val key = params?.getString(KEY) ?: return
        val entry = synchronized(this) { pending.remove(key) } ?: return
        val resultCode = params.getInt("resultCode", Activity.RESULT_CANCELED)
        entry.second.onActivityResult(entry.first, resultCode, Intent().putExtras(params))
    }
}
