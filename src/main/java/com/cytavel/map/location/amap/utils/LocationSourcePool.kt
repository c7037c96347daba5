/*
 * Keeps up to five returned data-source instances in a bounded deque, dropping the oldest one when
 * it is full.
 */
package com.cytavel.map.location.amap.utils

import com.cytavel.map.location.amap.base.HLLocationDataSource
import java.util.concurrent.LinkedBlockingDeque

object LocationSourcePool {
    private val NUM_RETAIN_METHOD_INST = 5
    private val sourcePool = LinkedBlockingDeque<HLLocationDataSource>(NUM_RETAIN_METHOD_INST)

    /**
     * 返回使用完的实例到复用池中
     */
    public fun push(dataSource:HLLocationDataSource?) {
        if (dataSource != null) {
            // Removing the head first keeps offer from being refused at capacity; with five
            // instances held, pushing a sixth evicts the earliest. Null arguments are ignored.
            if (sourcePool.size >= NUM_RETAIN_METHOD_INST) {
                sourcePool.poll()
            }
            sourcePool.offer(dataSource)
        }
    }
}
