/*
 * Maps integer advert business types to a localized label, a localized prefix or a fixed English
 * key, and returns an empty string for any type a lookup does not list.
 */
package com.cytavel.advertbundle.utils

import android.content.Context
import com.cytavel.rentcar.R

object AdvertTypeResolver {

    fun typeLabel(context: Context, type: Int): String {
        var label = ""
        when (type) {
            1 -> label = context.getString(R.string.ad_str_bike)
            2 -> label = context.getString(R.string.ad_str_ebike)
            4 -> label = context.getString(R.string.ad_str_evehicle)
            5 -> label = context.getString(R.string.ad_str_taxi)
            6 -> label = context.getString(R.string.ad_str_hitch)
        }
        return label
    }

    /**
     * Only types 1 and 2 have a prefix, so every other type, including 4 to 6, gets an empty
     * string.
     */
    fun typePrefix(context: Context, type: Int): String {
        var label = ""
        when (type) {
            1 -> label = context.getString(R.string.ad_str_bike_prefix)
            2 -> label = context.getString(R.string.ad_str_ebike_prefix)
        }
        return label
    }
    /**
     * Needs no Context, unlike the two lookups above, and it also covers types 10 and 99.
     */
    fun typeName(type: Int): String {
        return when (type) {
            1 -> "bike"
            2 -> "ebike"
            4 -> "evehicle"
            5 -> "taxi"
            6 -> "hitch"
            10 -> "changebattery"
            99 -> "platform"
            else -> ""
        }
    }

}
