/*
 * Process-wide holder for a Handler bound to the main looper and a shared SafeMap.
 */
package com.cytavel.magiccube.v2.configs

import android.os.Handler
import android.os.Looper
import com.cytavel.magiccube.v2.data.SafeMap

/**
 * 主线程handler持有类
 */
object MainHandlerHolder {
    val mainHandler = Handler(Looper.getMainLooper())


    /**
     * 共享数据
     */
    val sharedData = SafeMap(null)
}
