/*
 * Reserves a band above each RecyclerView item whose layout position is a key in `data`, and
 * paints a filled header with that key's string into the band. `getItemOffsets` pushes a keyed
 * item down by `groupHeaderHeight`. `onDraw` runs before the items are drawn and fills the gap
 * between `child.top - groupHeaderHeight` and `child.top`. Both methods use the same position
 * lookup and the same height, so the painted band always matches the reserved gap.
 */
package com.cytavel.poi.business.search.city.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.cytavel.ads.ext.getSp2px
import com.cytavel.vehicle.ui.utils.getDp

/**
 * 搜索城市列表页面布局中，城市分组布局装饰类
 */
class HLPHPOICityGroupDecoration(val context: Context?, val data: Map<Int, String>) : RecyclerView.ItemDecoration() {

    companion object {
        /**
         * 分组头部的高度
         */
        const val GROUP_HEADER_HEIGHT = 36
    }

    /**
     * 头部背景色
     */
    private val headBgPaint: Paint = Paint().apply {
        color = Color.parseColor("#f0f2f5")
    }

    /**
     * 头部标题画笔
     */
    private val headTextPaint = Paint().apply {
        // 设置抗锯齿
        this.isAntiAlias = true
        // 设置字体大小
        this.textSize = getSp2px(14).toFloat()
        // 设置字体颜色
        this.color = Color.parseColor("#506066")
    }

    /**
     * 头部标题文字范围
     */
    private val headTextRect = Rect()

    /**
     * Computed once at construction from `GROUP_HEADER_HEIGHT` through `getDp`, and shared by
     * `getItemOffsets` and `onDraw`, so the offset and the painted band stay the same size.
     */
    private var groupHeaderHeight = GROUP_HEADER_HEIGHT.getDp()

    /**
     * 设置分组偏移量，即相关数据分组头部的高度
     * @param outRect 偏移的矩形
     * @param view 本次绘制的view
     * @param parent RecyclerView
     * @param state RecyclerView的状态
     *
     * 注意，最终数据在RecyclerView中呈现的坐标是从上到下到排列的
     */
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        super.getItemOffsets(outRect, view, parent, state)
        // 当前view在列表中的位置就是RecyclerView中当前item的position
        val currentPosition = parent.getChildLayoutPosition(view)
        // Positions that are not keys keep the zero offset left by the super call, so they get no
        // header gap.
        if (data.containsKey(currentPosition)) {
            // 需要设置分组的数据，设置Rect的top值，即在RecyclerView中的y坐标的 起始值
            outRect.set(0, groupHeaderHeight, 0, 0)
        }
    }

    /**
     * 在item布局绘制之前绘制分组头部
     * @param c 画布
     * @param parent RecyclerView
     * @param state RecyclerView的状态
     */
    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        super.onDraw(c, parent, state)
        // 屏幕能绘制区域的left
        val left = parent.paddingLeft
        // 屏幕能绘制区域的right
        val right = parent.width - parent.paddingRight

        val childCount = parent.childCount
        // Only attached children are visited, so headers are painted just for the items currently
        // laid out, not for every key in `data`.
        for (i in 0 until childCount) {
            val child = parent.getChildAt(i)
            // 在RecyclerView中的当前的position
            val currentPosition = parent.getChildLayoutPosition(child)
            if (data.containsKey(currentPosition)) {
                // 如果需要分组的数据，先绘制头部
                // 绘制的y坐标- 当前child Y坐标的top值
                val drawY = child.top - groupHeaderHeight
                // 绘制头部的矩形背景
                c.drawRect(left.toFloat(), drawY.toFloat(), right.toFloat(), child.top.toFloat(), headBgPaint)
                // `Map.get` returns a nullable value, so `orEmpty` makes sure `getTextBounds` and
                // `drawText` always receive a string.
                val text = data[currentPosition].orEmpty()
                headTextPaint.getTextBounds(text, 0, text.length, headTextRect)
                val textDrawStartX = 16.getDp()
                val textMarginTop = 4.getDp()
                // The baseline is the band's middle plus half the text height, shifted down by
                // `textMarginTop`; e.g. with `drawY` 100, a band of 36, a text height of 14 and a
                // margin of 4, the baseline is 100 + 18 + 7 + 4 = 129.
                c.drawText(text, (textDrawStartX + left).toFloat(), drawY + groupHeaderHeight / 2f + headTextRect.height() / 2f + textMarginTop, headTextPaint)
            }
        }
    }
}
