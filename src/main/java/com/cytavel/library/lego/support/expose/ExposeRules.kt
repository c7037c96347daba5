package com.cytavel.library.lego.support.expose

import android.view.View

/**
 * 曝光规则：按曝光率计算组件的检查点，检查点位于列表有效区域内时视为曝光
 */
class ExposeRules {
    /**
     * Unlike OffsetExposeChecker, this takes every boundary as an argument and skips the
     * empty-item check.
     */
    companion object {
        /**
         * 用于检查列表单元是否曝光
         *
         * @param itemLocInWindow 组件左上角在窗口中的坐标
         *                        数组长度固定为2，(0)是x坐标，(1)是y坐标
         * @param rvLocInWindow 列表在窗口中的坐标
         * @param topOffset   【有效领域】的 【顶部边界】 相对列表顶部向下偏移的距离
         * @param bottomOffset 【有效领域】的 【底部边界】 相对列表底部向上偏移的距离
         * @param exposeRatio 【组件曝光耦合点】相对于【组件】 的 【顶部边界】 的百分比（ 向下为正方向 )
         *
         * @return true
         *      组件 的 【组件曝光耦合点】 反映的Y坐标 在 【有效领域】内
         *
         * @return null
         *      参数不合法
         */
        fun checkExposed(
            itemView: View,
            itemLocInWindow: IntArray,
            recyclerView: View,
            rvLocInWindow: IntArray,
            topOffset: Int,
            bottomOffset: Int,
            exposeRatio: Float,
        ): Boolean? {
            // Null rather than false signals a bad argument, as distinct from "not exposed".
            if (itemLocInWindow.size != 2) {
                return null
            }

            // 【组件】可配置曝光率 exposeRatio
            // 【组件曝光耦合点】反映的Y坐标
            val checkPoint = (itemLocInWindow[1] + (itemView.height) * 1.0f * exposeRatio).toInt()

            // 【有效领域】的 【顶部边界】 反映的Y坐标
            val topBoundaryForChecking = rvLocInWindow[1] + topOffset

            // 【有效领域】的 【底部边界】 反映的Y坐标
            val bottomBoundaryForChecking = rvLocInWindow[1] + recyclerView.height - bottomOffset

            // Bounds are strict, so a checkpoint exactly on either boundary is not exposed.
            // rvLocInWindow is not length-checked and must hold at least two entries.
            return checkPoint > topBoundaryForChecking && checkPoint < bottomBoundaryForChecking
        }
    }
}
