/*
 * Holds link-blocking rules parsed from a JSON string and answers whether a URL should be blocked.
 * setExtraData has to supply disableExternalLinks as true before anything happens. Until then the
 * default model keeps intercept false and makes handlePostIntercept a no-op. Matching, the
 * follow-up toast and tracking are delegated to InterceptModel.
 */
package com.dalbelio.hybrid.plugin

import android.content.Context
import android.util.Log
import org.json.JSONObject

class HybridInterceptor {

    companion object {
        /**
         * Key of the page parameter whose string value is fed to setExtraData.
         */
        const val HYBRID_INTERCEPT = "hybrid_intercept"
    }

    /**
     * Replaced wholesale on each successful parse. A string that is not valid JSON makes the
     * JSONObject constructor throw in setExtraData, and the previous rules stay in place.
     */
    private var wxInterceptData = InterceptModel()

    private fun parseWXInterceptData(jsobj: JSONObject) {
        try {
            // Missing keys fall back to false or the empty string, so an empty JSON object {}
            // yields a model with blocking switched off.
            wxInterceptData = InterceptModel(
                disableExternalLinks = jsobj.optBoolean(
                    "disableExternalLinks",
                    false
                ),
                disableExternalTips = jsobj.optString("disableExternalTips", ""),
                pageId = jsobj.optString("pageId", ""),
                moduleId = jsobj.optString("moduleId", ""),
                contentId = jsobj.optString("contentId", ""),
                productId = jsobj.optString("productId", ""),
                categoryId = jsobj.optString("categoryId", ""),
                disableSchemes = jsobj.optString("disableSchemes", "")
            )
        } catch (ignored: Exception) {

        }
    }

    fun handlePostIntercept(context: Context, url: String) {
        if (isValid()) {
            wxInterceptData.postIntercept(context, url)
        }
    }

    fun intercept(url: String): Boolean {
        return isValid() && wxInterceptData.isMatch(url)
    }

    /**
     * disableExternalLinks is the single switch, and every other field only matters when it is
     * true.
     */
    fun isValid(): Boolean {
        return wxInterceptData.disableExternalLinks
    }

    fun setExtraData(jsonString: String) {
        try {
            Log.d("HybridInterceptor", "data: $jsonString")
            parseWXInterceptData(JSONObject(jsonString))
        } catch (ignored: Exception) {
        }

    }
}
