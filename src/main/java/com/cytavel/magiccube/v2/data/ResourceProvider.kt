package com.cytavel.magiccube.v2.data

/** A card's localized resources: its strings and image links by key, in the device's language. */
interface ResourceProvider {
    fun getString(key: String): String?

    fun getImage(key: String): String?
}
