package com.cytavel.magiccube.parser.engine

/**
 * Reads a document's gradient value, "linear-gradient(90deg, #FF0000 0%, #0000FF 100%)" (stops
 * without a position are spread evenly). Anything else is no gradient (null): a plain colour.
 */
object GradientParserHolder {

    /** Colours and their stops (0..1); mode 1 is linear along angle (degrees, 0 = to top, 90 = to right), 2 a sweep. */
    class Gradient(var colors: IntArray, var positions: FloatArray?, var angle: Float = 180f, var mode: Int = 1)

    private val stopPattern = Regex("""(#[0-9a-fA-F]{3,8}|[a-zA-Z]+)\s*(-?[\d.]+%)?""")

    fun parse(value: String?): Gradient? {
        val text = value?.trim() ?: return null
        if (!text.startsWith("linear-gradient(") || !text.endsWith(")")) return null
        val parts = text.substring("linear-gradient(".length, text.length - 1).split(",").map { it.trim() }
        var angle = 180f
        val stops = if (parts.firstOrNull()?.endsWith("deg") == true) {
            angle = parts[0].removeSuffix("deg").trim().toFloatOrNull() ?: return null
            parts.drop(1)
        } else parts
        if (stops.size < 2) return null
        val colors = IntArray(stops.size)
        val positions = FloatArray(stops.size)
        var allPositioned = true
        stops.forEachIndexed { i, stop ->
            val match = stopPattern.matchEntire(stop) ?: return null
            colors[i] = try {
                ColorParser.parse(match.groupValues[1])
            } catch (e: IllegalArgumentException) {
                return null
            }
            val percent = match.groupValues[2]
            if (percent.isEmpty()) allPositioned = false else positions[i] = percent.removeSuffix("%").toFloat() / 100f
        }
        return Gradient(colors, if (allPositioned) positions else null, angle)
    }
}
