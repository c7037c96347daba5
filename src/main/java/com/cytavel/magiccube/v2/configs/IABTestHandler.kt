package com.cytavel.magiccube.v2.configs

import android.content.Context
import org.json.JSONObject

/**
 * 用于处理ab test 功能
 */
interface IABTestHandler {
    /**
     *  ab test功能
     */
    fun fetchAbTest(
        context: Context,
        jsonObject: JSONObject,
        callback: (JSONObject) -> Unit
    )



    /**
     * 带超时的ab test
     */
    fun fetchAbTestWithTimeout(
        context: Context,
        jsonObject: JSONObject,
        callback: (JSONObject) -> Unit
    )
}
