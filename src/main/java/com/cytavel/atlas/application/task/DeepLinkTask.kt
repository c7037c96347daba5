/*
 * Loads the deep link scheme white list from the Platform config in a GlobalScope coroutine, so
 * run returns before the schemes are applied.
 */
package com.cytavel.atlas.application.task

import com.cytavel.configcenterclient.ConfigCenterManager
import com.cytavel.router.SchemeRouter
import com.cytavel.startup.task.Task

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

import org.json.JSONArray

/**
 * deep link route 跳转前判断
 */
class DeepLinkTask : Task() {
    override fun run() {
        //系统schema前置判断
        GlobalScope.launch {
            val whiteListStr =
                ConfigCenterManager.getInstance().getModuleTweak("Platform").getString("deep_link_scheme_white_list", null)
            if (whiteListStr != null) {
                try {
                    // Parsing happens before clearing, so malformed JSON leaves the current
                    // schemes in place; valid input such as ["a","b"] replaces them with exactly
                    // those two.
                    val array = JSONArray(whiteListStr)
                    SchemeRouter.clearCustomSchemes()
                    for (i in 0 until array.length()) {
                        SchemeRouter.addCustomScheme(array.optString(i))
                    }
                } catch (e: Exception) {
                    (e as java.lang.Throwable).printStackTrace()
                }
            }
        }
    }
}
