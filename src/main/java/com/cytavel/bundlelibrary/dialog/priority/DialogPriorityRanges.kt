/*
 * Priority bands are low 1–999, mid 1000–2000 and high 2001–3000; only the low and high bands have
 * getters.
 */
package com.cytavel.bundlelibrary.dialog.priority

object DialogPriorityRanges {

    /**
     * 中优先级弹框区间，当前未被使用
     */
    private val midPriorityRange = 1000..2000

    /**
     * 低优先级弹框区间
     */
    private val lowPriorityRange = 1 until 1000

    /**
     * 高优先级弹框区间
     */
    private val highPriorityRange = 2001..3000

    fun getLowPriorityRange() = lowPriorityRange

    fun getHighPriorityRange() = highPriorityRange
}
