/*
 * Decides whether another window covers an activity by finding its decor view among the views from
 * WindowManagerReflect and reading the layout params at the same index.
 */
package com.cytavel.platform.balance.util

import android.app.Activity

object WindowTokenHelper {
    /**
     * 根据当前activity判断是否被其他窗口压住
     */
    fun hasOtherWindowAbove(activity: Activity): Boolean {
        try {
            val decorView = activity.window.decorView
            val windowToken = decorView.windowToken
            val views = WindowManagerReflect.getViews()
            var index = -1
            views.indices.forEach {
                if (index == -1 && views[it] == decorView) {
                    index = it
                    return@forEach
                }
            }
            // A decor view that is absent from the list, or has no layout params at its index,
            // counts as not covered; so does any exception thrown below.
            if (index == -1) return false

            val layoutParamsList = WindowManagerReflect.getLayoutParamsList()
            if (index > layoutParamsList.size - 1) return false

            val token = layoutParamsList[index].token
            val tokens = layoutParamsList.map { it.token }
            // 与当前页面相关的窗口：自身、附着在其上的窗口以及无 token 的窗口
            val relatedTokens = tokens.filter {
                it == windowToken || it == null || it == token
            }
            // Counts every params entry whose token is the window's own token, this entry's token,
            // or null. This entry always matches itself, so a total above one means at least one
            // further related window.
            return relatedTokens.size > 1
        } catch (e: Throwable) {}
        return false
    }
}
