/*
 * Keeps one process-wide map from embed type string to view class. getEmbedViewClass looks types
 * up there and returns null for any type that was never registered or has since been removed.
 */
package com.cytavel.bifrost.embedview

import com.mpaas.mriver.integration.embed.RVEmbedProxy

class CytavelEmbedProxy : RVEmbedProxy {

    companion object {
        // 维护map
        var embedMap: HashMap<String?, Class<*>> = HashMap()

        fun addRegisterEmbedView(type: String?, kClass: Class<*>) {
            embedMap[type] = kClass
        }
        fun removeRegisterEmbedView(type: String?) {
            embedMap.remove(type)
        }
    }

    override fun getEmbedViewClass(type: String?): Class<*>? {
        return embedMap[type]
    }
}
