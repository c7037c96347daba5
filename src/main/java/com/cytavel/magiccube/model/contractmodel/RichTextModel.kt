package com.cytavel.magiccube.model.contractmodel

import android.content.Context
import android.graphics.Typeface
import com.cytavel.magiccube.model.TargetParser
import com.cytavel.magiccube.model.property.StringProperty
import com.cytavel.magiccube.parser.RichTextParser
import com.cytavel.magiccube.utils.TypefaceCache

/** One styled segment of a text: content, colour, size, weight, and an inline image or link. */
@TargetParser(targetClazz = RichTextParser::class)
class RichTextModel : BaseViewModel() {
    @StringProperty var content: String? = null
    @StringProperty var color: String? = null
    @StringProperty var fontSize: String? = null
    @StringProperty var fontWeight: String? = null
    @StringProperty var fontFamily: String? = null
    @StringProperty var aFontFamily: String? = null
    @StringProperty var url: String? = null
    @StringProperty var width: String? = null
    @StringProperty var height: String? = null

    fun findTypeface(context: Context): Typeface? {
        return TypefaceCache.loadTypeface(context, if (aFontFamily.isNullOrBlank()) fontFamily else aFontFamily)
    }
}
