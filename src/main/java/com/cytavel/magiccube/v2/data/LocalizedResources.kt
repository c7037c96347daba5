/*
 * Serves localized strings and image references from a nested resource map in which each section,
 * such as strings or images, maps locale tags to key-value maps. getString and getImage each
 * remember the locale tag they last resolved for. They search their section again through
 * findLanguageMap only when the current tag from AppHelper differs, and they keep the chosen map
 * in strings or images.
 */
package com.cytavel.magiccube.v2.data

import com.cytavel.magiccube.utils.AppHelper
import com.cytavel.magiccube.v2.configs.MagicCube

class LocalizedResources(private val defaultLanguage:String,
                         private val resources: Map<String, *>): ResourceProvider {

    private var strings:Map<String, *>? = null
    private var images:Map<String, *>? = null

    /**
     * Maps a section name to the locale tag its stored map was resolved for.
     */
    private val cache:HashMap<String, String> by lazy {
        HashMap()
    }

    // Looks up the exact locale first, then a matching language prefix, then the default language
    private fun findLanguageMap(key:String):Map<String, *>?{
        // A missing, non-map or empty section yields null, so every key lookup in it returns null.
        val resMap = resources[key] as? Map<String, *>
        if (resMap.isNullOrEmpty()){
            return null
        }
        val locale = AppHelper.getLocaleTag(MagicCube.starter.context)

        val resLangMap = resMap.get(locale)
        if(resLangMap is Map<*, *> && resLangMap.isNotEmpty()){
            return resLangMap as Map<String, *>
        }

        val lang = locale.split(*emptyArray<String>())[0]

        var defLangMap:Map<String, *>? = null
        var simLangMap:Map<String, *>? = null

        for ((k, v) in resMap) {
            if (k == defaultLanguage){
                defLangMap = v as? Map<String, *>
            }

            val simLang = k.split(*emptyArray<String>())[0]
            if (simLang == lang && v is Map<*, *>){
                simLangMap = v as? Map<String, *>
                break
            }
        }

        // An absent or empty match falls back to the default language entry, which can itself be
        // null.
        if(simLangMap.isNullOrEmpty()){
            return defLangMap
        }
        return simLangMap
    }

    override fun getString(key: String): String? {

        val locale = AppHelper.getLocaleTag(MagicCube.starter.context)
        val cacheLoc = cache.get("strings")
        // The result is kept even when it is null, so a missing section is not searched again
        // until the locale tag changes.
        if (cacheLoc.isNullOrEmpty() || cacheLoc != locale){
            strings = findLanguageMap("strings")
        }
        cache.put("strings", locale)

        return strings?.get(key) as? String
    }

    override fun getImage(key: String): String? {

        val locale = AppHelper.getLocaleTag(MagicCube.starter.context)
        val cacheLoc = cache.get("images")
        if (cacheLoc.isNullOrEmpty() || cacheLoc != locale){
            images = findLanguageMap("images")
        }
        cache.put("images", locale)

        return images?.get(key) as? String
    }
}
