package com.cytavel.magiccube.v2.data

/**
 * Looks up resource strings by key, either plainly or per language.
 */
interface IWKResourceData {
    fun getString(key: String): String?
    fun getLanguageString(key: String): String?
}
