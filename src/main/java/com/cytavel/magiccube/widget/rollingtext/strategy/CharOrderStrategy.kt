package com.cytavel.magiccube.widget.rollingtext.strategy

import com.cytavel.magiccube.widget.rollingtext.PreviousProgress

/**
 * How a rolling text moves each column (index) from its source character to its target: the
 * characters it passes, in order, and the way it rolls; and how far a column has got at a progress.
 */
interface CharOrderStrategy {

    fun findCharOrder(sourceChar: Char, targetChar: Char, index: Int, order: Iterable<Char>?): Pair<List<Char>, Direction>

    /** The share of the overall progress a column has covered (1.0: all columns together). */
    fun getFactor(previousProgress: PreviousProgress, index: Int, size: Int, charList: List<Char>): Double = 1.0
}

/** A strategy by char order alone, each column rolling with the overall progress. */
abstract class SimpleCharOrderStrategy : CharOrderStrategy

/**
 * Rolls a column through its char order from the source to the target (forwards, wrapping round),
 * downwards; a character outside the order jumps straight to the target.
 */
open class NormalAnimationStrategy : SimpleCharOrderStrategy() {
    override fun findCharOrder(sourceChar: Char, targetChar: Char, index: Int, order: Iterable<Char>?): Pair<List<Char>, Direction> {
        val list = order?.toList().orEmpty()
        val from = list.indexOf(sourceChar)
        val to = list.indexOf(targetChar)
        if (sourceChar == targetChar) return listOf(targetChar) to Direction.SCROLL_DOWN
        if (from < 0 || to < 0) return listOf(sourceChar, targetChar) to Direction.SCROLL_DOWN
        val chars = ArrayList<Char>()
        var i = from
        while (true) {
            chars.add(list[i])
            if (i == to) break
            i = (i + 1) % list.size
        }
        return chars to Direction.SCROLL_DOWN
    }
}
