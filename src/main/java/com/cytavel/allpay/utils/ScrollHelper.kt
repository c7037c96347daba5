package com.cytavel.allpay.utils

import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

object ScrollHelper {
    /**
     * 滚动 NestedScrollView，使 RecyclerView 中指定位置的视图完全可见
     *
     * @param scrollView NestedScrollView
     * @param recyclerView RecyclerView
     * @param position View 在 Adapter 中的位置
     */
    fun scrollToPositionVisible(
        scrollView: NestedScrollView?,
        recyclerView: RecyclerView?,
        position: Int
    ) {
        runSafely {
            val sv = scrollView ?: return@runSafely
            val rv = recyclerView ?: return@runSafely
            val layoutManager = rv.layoutManager as? LinearLayoutManager ?: return@runSafely

            // 2. 根据位置找到 View
            val view = layoutManager.findViewByPosition(position)
            if (view == null) {
                PayLogger.warn("scrollToPosition rv 没有找到 childSize=${rv.childCount} position=$position view")
                return@runSafely
            }

            // 3. 计算 View 在窗口中的位置
            val viewLoc = IntArray(2)
            view.getLocationInWindow(viewLoc)  // View 在窗口中的位置 [x, y]

            // 4. 计算 NestedScrollView 在窗口中的位置
            val nestedScrollLoc = IntArray(2)
            sv.getLocationInWindow(nestedScrollLoc)  // NestedScrollView 在窗口中的位置

            // 5. 计算 View 底部到 ScrollView 顶部的距离
            val viewBottomInScroll = viewLoc[1] - nestedScrollLoc[1] + view.height

            // 6. 如果 View 底部超出 ScrollView 可见区域，则需要滚动
            if (viewBottomInScroll > sv.height) {
                val scrollY = viewBottomInScroll - sv.height + sv.scrollY
                sv.smoothScrollTo(0, scrollY)
                PayLogger.debug(
                    "scrollToPosition scrollY=$scrollY targetBottom=$viewBottomInScroll scrollViewHeight=${sv.height}"
                )
            }
        }
    }
}
