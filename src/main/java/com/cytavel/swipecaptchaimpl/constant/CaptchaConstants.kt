/*
 * Collects the string codes for language, load status, site and environment, and resolves a base
 * API address from a site and environment pair.
 */
package com.cytavel.swipecaptchaimpl.constant

object CaptchaConstants {
    // 语言相关参数
    const val LANGUAGE_ZHO = "zho"
    const val LANGUAGE_ENG = "eng"
    const val LANGUAGE_JPN = "jpn"
    const val LANGUAGE_FRA = "fra"

    const val LOADING: String = "loading"
    const val FAILED: String = "failed"
    const val TIMEOUT: String = "timeout"

    //site
    const val SITE_ZHO: String = "zho"
    const val SITE_SG: String = "sg"

    //env
    const val ENV_PRO: String = "pro"
    const val ENV_UAT: String = "uat"

    const val ENV_FAT: String = "fat"

    const val BASE_URL_ZHO_PRO = "https://api.ridehub.example/api"
    const val BASE_URL_ZHO_UAT = "https://uat-api.ridehub.example/api"
    const val BASE_URL_ZHO_FAT = "https://fat-api.ridehub.example/api"
    const val BASE_URL_SG_PRO = "https://sg.ridehub.example/api"
    const val BASE_URL_SG_TEST = "https://uat-sg.ridehub.example/api"

    /**
     * Any site other than SITE_SG uses the zho addresses, and a null or unknown env falls back to
     * production. For example, ("sg", "fat") returns BASE_URL_SG_TEST, and ("us", null) returns
     * BASE_URL_ZHO_PRO.
     */
    fun getBaseUrl(site: String, env: String?): String {
        return if (site != SITE_SG) {
            when (env) {
                ENV_UAT -> BASE_URL_ZHO_UAT
                ENV_FAT -> BASE_URL_ZHO_FAT
                else -> BASE_URL_ZHO_PRO
            }
        } else {
            when (env) {
                // The sg site has one test address, so uat and fat both map to it.
                ENV_UAT, ENV_FAT -> BASE_URL_SG_TEST
                else -> BASE_URL_SG_PRO
            }
        }
    }

}
