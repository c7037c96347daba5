package com.cytavel.magiccube.widget.rollingtext.strategy

/** The rolling text's strategies. */
object Strategy {

    /**
     * Rolls as the given strategy does, except that a column that appears or goes (no character on
     * one side) starts or ends at '0', so a new digit rolls up from zero instead of showing at once.
     */
    class NonZeroFirstAnimation(private val strategy: CharOrderStrategy) : CharOrderStrategy by strategy {
        override fun findCharOrder(sourceChar: Char, targetChar: Char, index: Int, order: Iterable<Char>?): Pair<List<Char>, Direction> {
            val source = if (sourceChar == EMPTY && targetChar != EMPTY) '0' else sourceChar
            val target = if (targetChar == EMPTY && sourceChar != EMPTY) '0' else targetChar
            val (chars, direction) = strategy.findCharOrder(source, target, index, order)
            val list = chars.toMutableList()
            if (source != sourceChar) list.add(0, sourceChar)
            if (target != targetChar) list.add(targetChar)
            return list to direction
        }
    }

    private const val EMPTY = '\u0000'
}
