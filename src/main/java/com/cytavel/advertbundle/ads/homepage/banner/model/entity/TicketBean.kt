/*
 * Holds a ticket ad segment's image URL, two titles and their colour strings, each defaulting to
 * an empty string. Both getters turn a colour string into a colour int and fall back to #333333.
 */
package com.cytavel.advertbundle.ads.homepage.banner.model.entity

import android.graphics.Color

/**
 * 福利套餐
 */
data class TicketBean(

    val img: String = "",

    val main_title: String = "",

    val second_title: String = "",

    val color_main_title: String = "",

    val color_second_title: String = "",
) {
    fun getMainColor(): Int {
        // An empty string, or any text Color.parseColor rejects, falls through to the #333333
        // default.
        if (color_main_title.length>0) {
            try {
                return Color.parseColor(color_main_title)
            } catch (e: Exception) {
            }
        }
        return Color.parseColor("#333333")
    }

    fun getSubColor(): Int {
        if (color_second_title.length>0) {
            try {
                return Color.parseColor(color_second_title)
            } catch (e: Exception) {
            }
        }
        return Color.parseColor("#333333")
    }
}
