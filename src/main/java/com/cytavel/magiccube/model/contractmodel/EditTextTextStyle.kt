/*
 * Holds text style strings and resolves the font to a Typeface through TypefaceCache.
 */
package com.cytavel.magiccube.model.contractmodel

import android.content.Context
import android.graphics.Typeface

import com.cytavel.magiccube.model.property.StringProperty
import com.cytavel.magiccube.utils.TypefaceCache

class EditTextTextStyle {
    @StringProperty
    var content: String? = null

    @StringProperty
    var color: String? = null

    @StringProperty
    var fontSize: String? = null

    @StringProperty
    var fontWeight: String? = null

    @StringProperty
    var fontFamily: String? = null

    @StringProperty
    var aFontFamily: String? = null

    /**
     * aFontFamily wins when it is non-blank; otherwise fontFamily is passed on, even if it is null
     * or blank. For example, aFontFamily " " with fontFamily "serif" loads "serif".
     */
    fun findTypeface(context: Context): Typeface? {
        val f = if (aFontFamily.isNullOrBlank()) {
            fontFamily
        } else {
            aFontFamily
        }
        return TypefaceCache.loadTypeface(context, f)
    }
}
