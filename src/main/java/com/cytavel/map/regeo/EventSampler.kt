/*
 * Random sampling helpers: one returns a "1" or "0" flag, and the other forwards a UBT event to
 * HiUbtManager with probability hits/total.
 */
package com.cytavel.map.regeo

import com.cytavel.hiubt.HiUbtManager
import com.cytavel.hiubt.event.UbtPointEvent

import java.util.Random

/**
 * 简单的事件采样工具，通过随机数决定是否上报某个打点事件。
 */
object EventSampler {
    /**
     * 以 1/10 的概率返回 "1"，否则返回 "0"。
     */
    fun sampleFlag(): String {
        try {
            val random = Random()
            // Values 0 to 9 are equally likely and only 0 passes, which gives 1 in 10.
            val nextInt = random.nextInt(10)
            if (nextInt < 1) {
                return "1"
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return "0"
    }

    /**
     * 按给定概率（hits/total）随机决定是否跟踪指定的 UbtPointEvent；hits 大于 total 时不上报。
     */
    fun sampleAndTrack(eventPoint: UbtPointEvent, hits: Int = 1, total: Int = 100) {
        // With the defaults, nextInt(100) yields 0..99 and only 0 tracks, which gives 1%. When
        // hits equals total the event is always tracked. A total of zero or less makes nextInt
        // throw, and the catch swallows it.
        if (hits > total) {
            return
        }
        try {
            val random = Random()
            val nextInt = random.nextInt(total)
            if (nextInt < hits) {
                HiUbtManager.getInstance().trackEvent(eventPoint)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
