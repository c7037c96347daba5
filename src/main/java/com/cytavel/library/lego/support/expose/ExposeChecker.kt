/*
 * Base for item exposure checks: subclasses implement isExposed, using the switch, valid-area
 * offsets, list window position and check ratio held here.
 */
package com.cytavel.library.lego.support.expose

import android.view.View

abstract class ExposeChecker {

    // 是否生效
    open val enabled = false

    // 曝光上边界
    open val topOffset = 0

    // 曝光下边界
    open val bottomOffset = 0

    // 父recyclerview在窗口中的坐标
    open var rvLocation: IntArray? = null

    // 曝光比率
    // 默认0.5 即item高度50%处位于列表有效区域内时标记为曝光
    open val exposeRatio = 0.5f

    abstract fun isExposed(itemView: View, itemLocInWindow: IntArray, recyclerView: View): Boolean

    companion object
}
