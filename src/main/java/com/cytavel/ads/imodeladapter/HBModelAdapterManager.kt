/*
 * Process-wide registry mapping an advertiser key to its IModelAdapter; lookups return null for an
 * unknown or null advertiser.
 */
package com.cytavel.ads.imodeladapter

import com.cytavel.ads.ext.logd

object HBModelAdapterManager {
    private val modelAdaptersMap: HashMap<String, IModelAdapter> = HashMap()

    //try get model adapter for advertiser
    fun getIModeAdapter(advertiser : String?): IModelAdapter?{
        if (modelAdaptersMap.containsKey(advertiser)) {
            return modelAdaptersMap[advertiser]
        }
        return null
    }

    //register advertiser model adapter,
    fun registerDataModel(advertiser: String, modelAdapter: IModelAdapter) {
        // The first registration wins: a repeat key is only logged and the new adapter is dropped,
        // never replacing the old one.
        if (modelAdaptersMap.keys.contains(advertiser)) {
            "已经注册过改广告主，不需要重复注册！".logd()
            return
        }
        modelAdaptersMap[advertiser] = modelAdapter
    }
}
