package com.cytavel.advertbundle.utils

import android.app.Activity
import android.content.Context

/**
 * 点击节流工具
 * 提供 Context 安全检查和防抖功能
 */
object ClickThrottle {
    /**
     * One timestamp is shared by every caller, so a click anywhere throttles the next click
     * anywhere.
     */
    private var lastClickTime = 0L

    /**
     * 检查是否应该节流（防抖）
     * @param intervalMs 防抖时间间隔（毫秒），默认 500ms
     * @return true 表示应该节流（忽略本次点击），false 表示可以响应
     */
    fun shouldThrottle(intervalMs: Long = 500L): Boolean {
        val currentTime = System.currentTimeMillis()
        val timeDiff = currentTime - lastClickTime
        
        // 如果距离上次点击小于防抖时间间隔，则节流
        if (timeDiff in 1 until intervalMs) {
            return true
        }
        
        lastClickTime = currentTime
        return false
    }
    
    /**
     * 检查 Context 是否有效
     * @return true 表示 Context 有效，false 表示已被销毁
     */
    fun isContextAlive(context: Context?): Boolean {
        return context != null && !isContextDestroyed(context)
    }
    
    /**
     * 检查 Context 是否已被销毁
     */
    fun isContextDestroyed(context: Context?): Boolean {
        if (context == null) {
            return true
        }
        
        // Only an Activity can be reported dead. Any other non-null context counts as alive.
        if (context is Activity) {
            if (context.isFinishing) {
                return true
            }
            
            if (context.isDestroyed) {
                return true
            }
        }
        
        return false
    }
}
