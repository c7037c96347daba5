/*
 * Describes one preload: the target url, its parameters and an optional context, plus a hash key
 * and a completion flag.
 */
package com.cytavel.magiccube.v2.preload

import android.content.Context

import com.cytavel.magiccube.utils.HashUtils

class PreloadRequest @JvmOverloads constructor(val url:String, val orgData:Map<String,Any?>, val context:Context? = null) {
    /**
     * 数据的唯一标识
     */
    val payload:String? = runCatching {
        // The key hashes the map's toString together with the url. Any exception here leaves
        // payload null.
        HashUtils.hashConcat(orgData.toString(), url)
    }.getOrNull()
    /**
     * 预加载请求执行状态
     */
    var completed:Boolean = false

    /**
     * 请求参数，非HashMap时先转成HashMap
     */
    val data:HashMap<String, Any?> = if (orgData is HashMap<String, Any?>) orgData else HashMap(orgData)
}
