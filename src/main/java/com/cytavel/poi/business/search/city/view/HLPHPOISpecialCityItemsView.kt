/*
 * Lays out city names as a grid of three TextViews per row inside a `FrameLayout`, placing each
 * view with start and top margins. `bindData` stores the list at once, then defers the view work
 * with `post`, so `width` is read later, inside the posted block. Existing views are reused and
 * given new text, missing ones are created and placed, and extra ones are removed from the end. A
 * click reads the view's tag index and looks it up in the current `cityList`, so the listener
 * always gets the latest bound city.
 */
package com.cytavel.poi.business.search.city.view

import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.util.AttributeSet
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.TextView

import com.cytavel.poi.business.search.model.HLPHPOIBaseCity
import com.cytavel.rentcar.R
import com.cytavel.vehicle.ui.utils.getDp

/**
 * 特殊城市列表
 */
class HLPHPOISpecialCityItemsView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    companion object {

        /**
         * 每行3个元素
         */
        private const val ITEM_COUNT_OF_ROW = 3

        /**
         * 行之间的间距
         */
        private const val ROW_SPACE = 8

        /**
         * 列之间的间距
         */
        private const val COLUMN_SPACE = 8
    }

    /**
     * Read when a click happens, so a click reports the city from the most recent bind, not the
     * one the view was created for.
     */
    private var cityList: List<HLPHPOIBaseCity>? = null

    /**
     * Kept in index order, so the view at position i carries tag i.
     */
    private val cityItemViews = ArrayList<TextView>()

    private var itemClickListener: ((HLPHPOIBaseCity, Int) -> Unit)? = null

    fun bindData(data: List<HLPHPOIBaseCity>?) {
        this.cityList = data
        // The posted block captures this call's `data`, while clicks read `cityList`, which is
        // already updated by the time the block runs.
        post {
            data?.forEachIndexed { index, city ->
                if (index < cityItemViews.size) {
                    // 复用已有的item
                    val view = cityItemViews[index]
                    // A reused view keeps the size and margins it was created with; only its text
                    // changes.
                    view.text = city.cityName
                } else {
                    val textView = createCityItemView()
                    // 绑定到到下标位置
                    textView.tag = index
                    textView.text = city.cityName
                    // Three equal columns share the width minus the `getDp` value of 16; e.g. a
                    // width of 1000 with 48 subtracted gives (1000 - 48) / 3 = 317 per view.
                    val viewWidth = (width - 16.getDp()) / ITEM_COUNT_OF_ROW
                    val viewHeight = 40.getDp()
                    // 设置item的x和y坐标偏移值
                    val xOffset = (index % ITEM_COUNT_OF_ROW) * (viewWidth + COLUMN_SPACE.getDp())
                    val yOffset = (index / ITEM_COUNT_OF_ROW) * (viewHeight + ROW_SPACE.getDp())
                    val layoutParams = LayoutParams(viewWidth, viewHeight).apply {
                        // ltr/rtl 兼容
                        this.marginStart = xOffset
                        this.topMargin = yOffset
                    }
                    addView(textView, layoutParams)
                    // 增加到集合中
                    cityItemViews.add(textView)
                }
            }
            // 移除多余到元素
            var removeIndex = cityItemViews.size - 1
            // 倒叙移除多余到view
            while (removeIndex >= (data?.size ?: 0)) {
                (cityItemViews.removeAt(removeIndex)).run {
                    removeView(this)
                }
                removeIndex--
            }
        }
    }

    private fun createCityItemView(): TextView {
        return TextView(context).apply {
            this.setTextColor(Color.parseColor("#242629"))
            this.textSize = 14f
            this.setBackgroundResource(R.drawable.poi_shape_radius_8_f8f9fa)
            this.gravity = Gravity.CENTER
            this.setPadding(8.getDp(), 0, 8.getDp(), 0)
            this.isSingleLine = true
            this.ellipsize = TextUtils.TruncateAt.END
            this.setOnClickListener { clickView ->
                val position = clickView.tag
                // The tag was set to the creation index, so it matches the position in `cityList`;
                // `getOrNull` drops clicks whose index is no longer in the list.
                if (position is Int) {
                    cityList?.getOrNull(position)?.run {
                        itemClickListener?.invoke(this, position)
                    }
                }
            }
        }
    }

    fun setOnItemClickListener(itemClickListener: ((HLPHPOIBaseCity, Int) -> Unit)?) {
        this.itemClickListener = itemClickListener
    }

}
