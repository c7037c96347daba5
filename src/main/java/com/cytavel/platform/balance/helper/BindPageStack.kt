/*
 * Tracks the activities of the card-binding flow as weak references in one process-wide stack, and
 * also opens a web page as a bottom pop-up sized from the screen height. Pages enter through
 * pushPage and can leave one at a time through removePage, which also prunes collected references.
 * closeAllPages finishes them all on the main thread. Each change to the stack is followed by a
 * log of the class names that are still reachable.
 */
package com.cytavel.platform.balance.helper

import android.app.Activity
import com.cytavel.allpay.base.webpop.WebPopLauncher
import com.cytavel.allpay.utils.DisplayUtils
import com.cytavel.allpay.utils.MainThreadRunner
import com.cytavel.allpay.utils.PayLogger
import java.lang.ref.WeakReference
import java.util.Stack

object BindPageStack {

    // 绑卡流程相关页面列表
    private var pageStack = Stack<WeakReference<Activity>>()

    private fun logPageStack() {
        val s = pageStack.mapNotNull { it.get() }.joinToString("\n") {
            it::class.java.simpleName
        }
        if (pageStack.isEmpty()) {
            PayLogger.info("绑卡页面栈 空")
        } else {
            PayLogger.info("绑卡页面栈：\n$s")
        }
    }

    // 以底部弹窗形式打开网页，高度按屏幕高度比例计算
    fun openBottomWebPage(activity: Activity, paramsMap: Map<String, Any?>) {
        val url = paramsMap["url"] as String?
        if (url.isNullOrEmpty()) return
        // A missing, non-numeric or non-positive ratio falls back to 0.5; on a 2000 px screen,
        // ratio 0.3 gives a 600 px pop-up and no ratio gives 1000 px.
        var heightRatio = paramsMap["heightRatio"]?.toString()?.toFloatOrNull() ?: 0f
        if (heightRatio <= 0f) heightRatio = 0.5f
        val height = (DisplayUtils.getScreenHeight(activity) * heightRatio).toInt()
        val corner = paramsMap["cornerRadius"]?.toString()?.toFloatOrNull() ?: 0f
        WebPopLauncher.openWebPop(activity, url, null, height, corner, null)
    }

    /*** 将绑卡流程中的页面加入页面栈 */
    fun pushPage(activity: Activity) {
        pageStack.add(WeakReference(activity))
        // 输出一行log，获取页面栈中的所有页面的className
        logPageStack()
    }

    /**
     * 关闭绑卡流程中的【所有】页面
     */
    fun closeAllPages() {
        MainThreadRunner.runOnMainThread {
            if (pageStack.isEmpty()) {
                PayLogger.info("绑卡页面栈为空，无需关闭")
                return@runOnMainThread
            }
            while (pageStack.isNotEmpty()) {
                // Pops from the most recently pushed page downward, and a collected reference is
                // dropped without a finish call.
                val activity = pageStack.pop().get() ?: continue
                // A failing finish() is only logged and the loop goes on, so the remaining pages
                // are still closed.
                try {
                    activity.finish()
                } catch (e: Exception) {
                    PayLogger.error("关闭页面 ${activity.javaClass.simpleName} 时发生异常: ${e.message}")
                }
            }
            pageStack.clear()
            PayLogger.info("关闭绑卡流程中的【所有】页面 ")
        }

    }

    /**
     * 从绑卡页面栈中移除【指定】页面，并清理已回收的页面引用
     * @param activity 需要移除的页面
     */
    fun removePage(activity: Activity) {
        var removed = false
        var cleanedCount = 0
        
        // Uses an explicit iterator because entries are removed during the walk; removing inside a
        // for-each loop would throw ConcurrentModificationException.
        val iterator = pageStack.iterator()
        while (iterator.hasNext()) {
            val wr = iterator.next()
            val page = wr.get()
            
            if (page == null) {
                iterator.remove()
                cleanedCount++
            } else if (page == activity) {
                iterator.remove()
                removed = true
                PayLogger.info("removePageFromStack 找到并移除的Activity: ${activity.javaClass.simpleName}")
            }
        }
        
        if (cleanedCount > 0) {
            PayLogger.info("同时清理了 $cleanedCount 个已回收的Activity引用")
        }
        
        if (!removed) {
            PayLogger.info("指定Activity ${activity.javaClass.simpleName} 不在绑卡页面栈中")
        }
        
        logPageStack()
    }

}
