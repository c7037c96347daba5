/*
 * Holds the attributes of a rich-text label tied to RichTextLabelParser, and resolves its typeface
 * through TypefaceCache by choosing between two font family fields.
 */
package com.cytavel.magiccube.model.contractmodel

import android.content.Context
import android.graphics.Typeface

import com.cytavel.magiccube.model.TargetParser
import com.cytavel.magiccube.model.property.BooleanProperty
import com.cytavel.magiccube.model.property.StringProperty
import com.cytavel.magiccube.parser.RichTextLabelParser
import com.cytavel.magiccube.utils.TypefaceCache

@TargetParser(targetClazz = RichTextLabelParser::class)
class RichTextLabelVM : BaseViewModel() {

    @field:StringProperty
    var fontFamily: String? = null

    @field:StringProperty
    var aFontFamily: String? = null

    @field:StringProperty
    var maxRows: String? = null

    @field:StringProperty
    var lineSpacing: String? = null

    @field:StringProperty
    var rowHeight: String? = null

    /**
     * Unlike the other fields, this one is non-null and defaults to false.
     */
    @field:BooleanProperty
    var includeFontPadding: Boolean = false

    var text: RichTextModel? = null

    /**
     * A blank aFontFamily (null, empty or only whitespace) falls back to fontFamily, even when
     * that is null; for example, aFontFamily " " with fontFamily "x" loads "x".
     */
    fun findTypeface(context: Context): Typeface? {
        return TypefaceCache.loadTypeface(
            context, if (aFontFamily.isNullOrBlank()) fontFamily else aFontFamily
        )
    }
}
