/*
 * Supplies one fixed animation progress factor to every character, ignoring progress, index, size
 * and the character list.
 */
package com.cytavel.magiccube.widget.rollingtext.strategy

import com.cytavel.magiccube.widget.rollingtext.PreviousProgress

/**
 * 每个字符使用固定的动画进度因子
 */
class StickyStrategy(
    val factor: Double
) : NormalAnimationStrategy() {
    init {
        if (factor <= 0 && factor > 1) {
            throw IllegalStateException("factor must be in range (0,1] but now is $factor")
        }
    }

    /**
     * For example, a factor of 0.5 returns 0.5 for all positions.
     */
    override fun getFactor(
        previousProgress: PreviousProgress,
        index: Int,
        size: Int,
        charList: List<Char>
    ): Double {
        return factor
    }
}
