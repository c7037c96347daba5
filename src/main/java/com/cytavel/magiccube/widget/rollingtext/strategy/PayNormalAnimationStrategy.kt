/*
 * Builds the chain of characters each position rolls through, stepping forward through a character
 * order from source to target, wrapping at the end and skipping NUL and '.' in between.
 * findCharOrder records each index's result length in indexSizeMap, and
 * calculateAnimationCharCount reads the entries for earlier indices. Positions should therefore be
 * requested in ascending index order; missing entries fall back to default_count.
 */
package com.cytavel.magiccube.widget.rollingtext.strategy

import android.util.Log

/**
 * 计算字符顺序: 源字符 -> 中间字符序列 -> 目标字符
 * - 中间字符跳过空字符和点号
 */
class PayNormalAnimationStrategy(private val direction: Direction) : SimpleCharOrderStrategy() {

    /**
     * Holds the length stored per index; results for a null order, or for a '.' or NUL target at
     * the same order position, store 1 even when two characters are returned.
     */
    private val indexSizeMap = mutableMapOf<Int, Int>()

    private val gap_count = 4

    private val default_count = 4

    private fun calculateAnimationCharCount(index: Int): Int {
        try {
            if (index == 0) {
                return default_count
            }

            // Example: index 0 gives 4, index 1 after a length of 4 gives 8, and index 2 after 8
            // gives 12. If index 1 had stored 1, index 2 uses index 0's 4 plus 4, giving 8.
            val previousSize = indexSizeMap[index - 1]
            return when {
                // 前一个字符的序列长度为1且至少是第三个字符：使用再前一个字符的数量+间隔，为空则使用默认值+间隔
                previousSize == 1 && index >= 2 -> {
                    (indexSizeMap[index - 2] ?: default_count) + gap_count
                }
                
                // 前一个字符的序列长度为1：使用默认值
                previousSize == 1 -> default_count

                // 默认情况：使用前一个字符的打印数量+间隔，如果前一个字符数量为空则使用默认值
                else -> (indexSizeMap[index - 1] ?: default_count) + gap_count
            }
        } catch (e: Throwable) {
            // The fallback grows with the index; for example, index 2 gives 12.
            return (index + 1) * gap_count
        }

    }

    private fun generateCharSequence(
        order: Iterable<Char>,
        sourceChar: Char,
        targetChar: Char,
        targetLength: Int
    ): List<Char> {
        val orderList = order.toList()
        val sequenceList = mutableListOf<Char>()

        sequenceList.add(sourceChar)
        // A source missing from the order gives -1, so stepping starts at the first entry.
        var currentIndex = orderList.indexOf(sourceChar)

        // 只有被收录的字符才计入长度
        var i = 1
        // Source and target fill the two ends, so a targetLength of 2 or more yields exactly
        // targetLength characters, and smaller values still yield two.
        while (i < targetLength - 1) {
            currentIndex++
            if (currentIndex >= orderList.size) {
                currentIndex = 0
            }
            val nextChar = orderList[currentIndex]

            if (shouldIncludeChar(nextChar)) {
                sequenceList.add(nextChar)
                i++
            }
        }

        sequenceList.add(targetChar)

        return sequenceList
    }

    private fun printAnimationInfo(
        sourceChar: Char,
        targetChar: Char,
        charList: List<Char>,
        direction: Direction,
        index: Int
    ) {
        val sequenceString = charList.joinToString(" -> ") {
            if (it == '\u0000') "EMPTY" else it.toString()
        }

        val directionStr = when (direction) {
            Direction.SCROLL_UP -> "上滚"
            Direction.SCROLL_DOWN -> "下滚"
            else -> ""
        }

        Log.d(
            "AAAA",
            "Index:${index} | '$sourceChar' to '$targetChar' | $directionStr | Length:${charList.size} | Sequence: $sequenceString"
        )
    }

    private fun shouldIncludeChar(c: Char): Boolean {
        return c != '\u0000' && c != '.'
    }

    override fun findCharOrder(
        sourceChar: Char,
        targetChar: Char,
        index: Int,
        order: Iterable<Char>?
    ): Pair<List<Char>, Direction> {
        if (order == null) {
            if (targetChar == sourceChar) {
                indexSizeMap[index] = 1
                return listOf(targetChar) to direction
            }
            indexSizeMap[index] = 1
            return listOf(sourceChar, targetChar) to direction
        }

        // Both indices also match when neither character is in the order, since both are -1.
        if (order.indexOf(sourceChar) == order.indexOf(targetChar)) {
            if (targetChar == '.' || targetChar == '\u0000') {
                indexSizeMap[index] = 1
                return listOf(sourceChar, targetChar) to direction
            }
        }
        val pair = generateCharSequence(
            order, sourceChar, targetChar,
            calculateAnimationCharCount(index)
        ) to direction
        indexSizeMap[index] = pair.first.size
        return pair
    }
}
