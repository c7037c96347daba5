package com.cytavel.vehicleplatform.util

/**
 * Wraps each part of the text between start and end (the markers dropped) in a font tag of the
 * colour, for Html.fromHtml: "a<1>b" gives "a<font color='#00a393'>1</font>b".
 */
fun String.wrapWithTextColor(color: String, start: Char, end: Char): String {
    val out = StringBuilder()
    var inside = false
    for (c in this) {
        when {
            c == start && !inside -> {
                out.append("<font color='").append(color).append("'>")
                inside = true
            }
            c == end && inside -> {
                out.append("</font>")
                inside = false
            }
            else -> out.append(c)
        }
    }
    if (inside) out.append("</font>")
    return out.toString()
}
