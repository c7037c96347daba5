package com.cytavel.library.lego.support.expose

import android.view.View

/**
 * 按曝光率计算组件的检查点，检查点位于列表有效区域内时视为曝光
 */
open class OffsetExposeChecker : ExposeChecker() {
    /**
     * 用于检查列表单元是否曝光
     *
     * @param itemLocInWindow 组件左上角在窗口中的坐标
     *                        数组长度固定为2，(0)是x坐标，(1)是y坐标
     *
     * @return true
     *      组件 的 【组件曝光耦合点】 反映的Y坐标 在 【有效领域】内
     *
     */
    override fun isExposed(itemView: View, itemLocInWindow: IntArray, recyclerView: View): Boolean {
        // A location array not holding exactly x and y counts as not exposed.
        if (itemLocInWindow.size != 2) {
            return false
        }

        // >> 【组件】 自身的 【顶部边界】 反映的Y坐标
        val itemTopLoc = itemLocInWindow[1]

        // 底部边界不考虑组件的Padding
        val itemBottomLoc = itemTopLoc + itemView.height - itemView.paddingTop - itemView.paddingBottom

        // 去除padding后高度不大于1时，算空组件，不参与曝光
        if (itemBottomLoc - itemTopLoc <= 1) return false

        // 【组件】可配置曝光率 exposeRatio
        // 【组件曝光耦合点】反映的Y坐标
        val checkPoint = (itemTopLoc + (itemView.height) * 1.0f * exposeRatio).toInt()

        // 【有效领域】的 【顶部边界】 反映的Y坐标
        val topBoundaryForChecking = (rvLocation?.get(1) ?: 0) + topOffset

        // 【有效领域】的 【底部边界】 反映的Y坐标
        val bottomBoundaryForChecking = (rvLocation?.get(1) ?: 0) + recyclerView.height - bottomOffset

        // For example, top 1000, height 200 and ratio 0.5 give checkpoint 1100. A list at y 100
        // with height 1500 and zero offsets spans 100..1600, so the item is exposed. A null
        // rvLocation counts as y 0.
        return checkPoint > topBoundaryForChecking && checkPoint < bottomBoundaryForChecking
    }
}
