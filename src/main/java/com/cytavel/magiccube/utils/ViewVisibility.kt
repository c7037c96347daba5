/*
 * Decides whether a view counts as exposed, returning 0 or a failure code from 1 to 4. The checks
 * run in a fixed order and the first failure decides the code: screen state, isShown, size, then
 * window focus and on-screen area. The visible-area check fills a single Rect that every call
 * reuses.
 */
package com.cytavel.magiccube.utils

import android.graphics.Rect
import android.os.Build
import android.view.Display
import android.view.View

internal object ViewVisibility {

    /**
     * 复用的组件可见区域
     */
    private val tempRect = Rect()

    /**
     * 屏幕亮屏(仅当屏幕点亮的时候才采集数据)
     * Display.STATE_OFF：屏幕锁定，黑屏
     * Display.STATE_ON：屏幕解锁
     * Display.STATE_DOZE_SUSPEND：屏幕锁定，后台运行中
     * Display.STATE_DOZE：屏幕锁定，后台运行中
     * Display.STATE_ON_SUSPEND：屏幕解锁，暂停后台
     * Display.STATE_VR：VR显示模式
     */
    private fun isScreenOn(view: View): Boolean {
        // From API 20 only STATE_ON passes, so doze states and a view with no display count as
        // off; older versions always pass.
        if (Build.VERSION.SDK_INT >= 20) return view.display?.state == Display.STATE_ON
        return true
    }

    /**
     * 组件显示成功
     */
    private fun isViewShown(view: View): Boolean {
        // isShown is true only when this view and every ancestor are VISIBLE and the view is
        // attached.
        return view.isShown
    }

    /**
     * 组件在窗口存在且对用户可见。
     * 可见返回true，不可见返回false
     * @param needWindowFocus 为true时要求组件所在窗口获得焦点
     */
    private fun isViewVisible(view: View?, needWindowFocus: Boolean): Boolean {
        // 1.如果组件不是VISIBLE，返回false
        if (view == null || view.visibility != View.VISIBLE) {
            return false
        }
        // 2.如果组件没有父视图，代表不在窗口当中，返回false
        if (view.parent == null) return false
        // 3.需要焦点时判断窗口是否获得焦点
        if (needWindowFocus && !view.hasWindowFocus()) {
            return false
        }
        // 4.如果组件区域或可见区域为空，代表无效，返回false
        tempRect.setEmpty()
        // Returns false when the view is wholly clipped or off screen.
        val isGotGlobalVisibleRect = view.getGlobalVisibleRect(tempRect)
        if (!isGotGlobalVisibleRect) return false
        val visibleRectHeight = tempRect.height().toLong()
        val visibleRectWidth = tempRect.width().toLong()
        // The Long product avoids Int overflow; a 50000 by 50000 area would overflow an Int.
        val globalVisibleRectArea = visibleRectHeight * visibleRectWidth
        if (view.height.toLong() * view.width <= 0 || globalVisibleRectArea <= 0) {
            return false
        }

        return true
    }

    /**
     * 满足条件返回曝光失败code
     * @param needWindowFocus 为true时要求组件所在窗口获得焦点
     * @return (1 --> 屏幕未亮屏)
     *         (2 --> 组件不在窗口)
     *         (3 --> 组件宽或高小于等于零)
     *         (4 --> 组件在窗口中不可见)
     */
    fun checkViewExposure(view: View, needWindowFocus: Boolean): Int {
        if (!isScreenOn(view)) return 1
        if (!isViewShown(view)) return 2
        // Because size is checked here first, a zero-sized view gets code 3 rather than 4.
        if (view.width <= 0 || view.height <= 0) return 3
        if (!isViewVisible(view, needWindowFocus)) return 4
        return 0
    }
}
