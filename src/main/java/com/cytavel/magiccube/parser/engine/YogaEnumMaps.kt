package com.cytavel.magiccube.parser.engine

import com.facebook.yoga.YogaAlign
import com.facebook.yoga.YogaFlexDirection
import com.facebook.yoga.YogaJustify
import com.facebook.yoga.YogaPositionType
import com.facebook.yoga.YogaWrap

/** The document's flex words (CSS names) as Yoga's values; a word not listed takes the caller's default. */
object YogaEnumMaps {
    private val aligns: Map<Any, YogaAlign> = mapOf(
        "auto" to YogaAlign.AUTO, "flex-start" to YogaAlign.FLEX_START, "center" to YogaAlign.CENTER,
        "flex-end" to YogaAlign.FLEX_END, "stretch" to YogaAlign.STRETCH, "baseline" to YogaAlign.BASELINE,
        "space-between" to YogaAlign.SPACE_BETWEEN, "space-around" to YogaAlign.SPACE_AROUND
    )

    fun alignSelfs(): Map<Any, YogaAlign> = aligns

    fun alignItems(): Map<Any, YogaAlign> = aligns

    fun alignContents(): Map<Any, YogaAlign> = aligns

    fun flexDirections(): Map<Any, YogaFlexDirection> = mapOf(
        "row" to YogaFlexDirection.ROW, "row-reverse" to YogaFlexDirection.ROW_REVERSE,
        "column" to YogaFlexDirection.COLUMN, "column-reverse" to YogaFlexDirection.COLUMN_REVERSE
    )

    fun flexWraps(): Map<Any, YogaWrap> = mapOf(
        "nowrap" to YogaWrap.NO_WRAP, "wrap" to YogaWrap.WRAP, "wrap-reverse" to YogaWrap.WRAP_REVERSE
    )

    fun justifyContents(): Map<Any, YogaJustify> = mapOf(
        "flex-start" to YogaJustify.FLEX_START, "center" to YogaJustify.CENTER, "flex-end" to YogaJustify.FLEX_END,
        "space-between" to YogaJustify.SPACE_BETWEEN, "space-around" to YogaJustify.SPACE_AROUND,
        "space-evenly" to YogaJustify.SPACE_EVENLY
    )

    fun positionTypes(): Map<Any?, YogaPositionType> = mapOf(
        "relative" to YogaPositionType.RELATIVE, "absolute" to YogaPositionType.ABSOLUTE
    )
}
