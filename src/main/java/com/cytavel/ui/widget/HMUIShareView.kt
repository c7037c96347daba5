/*
 * Builds a grid of share targets from a list of ShareType entries. Each entry becomes a tappable
 * cell with an icon above a label, and the cells are packed into horizontal rows stacked inside
 * this vertical layout. setData works out how many cells fit in one row from the screen width, the
 * fixed cell width and the minimum and maximum horizontal gaps read from XML. addContentView and
 * getItemView then build the rows and cells with those margins.
 */
package com.cytavel.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.cytavel.hellobikeatlas.R
import com.cytavel.ui.model.entity.ShareType
import com.cytavel.ui.util.DensityUtils

class HMUIShareView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr) {
    /**
     * The spacing math uses the full screen width, not this view's own measured width, so the
     * layout assumes the view spans the screen.
     */
    private val screenWidth by lazy { DensityUtils.getScreenWidth(context) }
    private val childViewSize by lazy { context.resources.getDimensionPixelSize(R.dimen.hmui_size_64dp) } //子view的宽度

    private var ROW_MAX_VIEW_NUM = 4 //每一行最多显示的子view数量
    private var maxHorizontalViewMargin = 0   //子view横向间距的最大值
    private var mixHorizontalViewMargin = 0   //子view横向间距的最小值
    private var verticalViewMargin = 0

    private var listener: OnShareViewItemClickListener? = null

    init {
        orientation = VERTICAL
        initAttributes(context, attrs)
        //首次布局后将宽度设为铺满、高度设为自适应
        viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                // The listener is removed on its first callback, so the width and height override
                // happens only once, after the first layout.
                viewTreeObserver.removeOnGlobalLayoutListener(this)
                layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
                layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
            }
        })
    }

    private fun initAttributes(context: Context, attrs: AttributeSet?) {

        // Styleable values are read by raw index: 0 is the maximum gap (default 60dp), 2 the
        // minimum gap (default 20dp), 3 the vertical row gap (default 24dp) and 1 the per-row cell
        // count (default 4).
        val obtainStyledAttributes = context.obtainStyledAttributes(attrs, R.styleable.HMUIShareView)
        maxHorizontalViewMargin = obtainStyledAttributes.getDimensionPixelSize(0, context.resources.getDimensionPixelSize(R.dimen.hmui_size_60dp))
        mixHorizontalViewMargin = obtainStyledAttributes.getDimensionPixelSize(2, context.resources.getDimensionPixelSize(R.dimen.hmui_size_20dp))
        verticalViewMargin = obtainStyledAttributes.getDimensionPixelSize(3, context.resources.getDimensionPixelSize(R.dimen.hmui_size_24dp))
        ROW_MAX_VIEW_NUM = obtainStyledAttributes.getInt(1, ROW_MAX_VIEW_NUM)
        obtainStyledAttributes.recycle()
    }

    fun setData(list: MutableList<ShareType>) {
        val size = list.size
        // An empty list returns before removeAllViews, so any rows from an earlier call stay on
        // screen.
        if (size == 0) return

        removeAllViews()
        var rowNum = if (size < ROW_MAX_VIEW_NUM) size else ROW_MAX_VIEW_NUM

        var remainingWidth = getRemainingWidth(rowNum)  //当前剩余宽度
        // The gap splits the leftover width evenly across rowNum + 1 slots, which are both edges
        // plus the spaces between cells. Example: screen 1080px, cell 192px and rowNum 4 give
        // leftover 312 and gap 312 / 5 = 62.
        var margin = calculateViewMargin(remainingWidth, rowNum) //计算出子view间距

        when {
            //子view间距过小时减少单行显示数量并重新计算横向margin
            margin < mixHorizontalViewMargin -> {
                while (margin < mixHorizontalViewMargin) {
                    // Each pass drops one cell from the row, which widens the gap; for example,
                    // rowNum 3 gives leftover 504 and gap 504 / 4 = 126. Only one when branch
                    // runs, so a gap reached here is kept even if it is above
                    // maxHorizontalViewMargin.
                    rowNum--
                    remainingWidth = getRemainingWidth(rowNum)  //当前剩余宽度
                    margin = calculateViewMargin(remainingWidth, rowNum)
                }

            }
            //控制view边距最大值
            margin > maxHorizontalViewMargin -> margin = maxHorizontalViewMargin
        }

        val startEndMargin = getLeftOrRightMargin(remainingWidth, margin, rowNum)

        addContentView(startEndMargin, rowNum, size, margin, list)
        requestLayout()
    }

    private fun calculateViewMargin(remainingWidth: Int, rowNum: Int): Int {
        return remainingWidth / (rowNum + 1)
    }

    private fun getRemainingWidth(rowNum: Int): Int {
        return screenWidth - childViewSize * rowNum
    }

    private fun addContentView(startEndMargin: Int, rowNum: Int, size: Int, viewMargin: Int, list: MutableList<ShareType>) {
        // rowViewNum is the number of rows, the ceiling of size / rowNum; for example, 6 items at
        // 4 per row give 2 rows.
        val rowViewNum = if (size % rowNum == 0) size / rowNum else size / rowNum + 1

        if (rowViewNum > 0) {
            var i: Int
            var j = 0
            while (j < rowViewNum) {
                val linearLayout = LinearLayout(context)
                linearLayout.orientation = LinearLayout.HORIZONTAL
                val layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                layoutParams.bottomMargin = if (j != rowViewNum - 1) verticalViewMargin else context.resources.getDimensionPixelSize(R.dimen.hmui_size_16dp)
                linearLayout.layoutParams = layoutParams

                i = j * rowNum
                // Row j covers indices from j * rowNum up to end, excluding end. end is clipped to
                // size, so the last row may be shorter (items 4 and 5 in the 6-item example).
                val end = if (i + rowNum > size) size else i + rowNum

                if (i < end) {
                    do {
                        linearLayout.addView(getItemView(i, rowNum, startEndMargin, viewMargin, list[i]))
                        i++
                    } while (i < end)
                }
                addView(linearLayout)
                j++
            }
        }
    }

    private fun getLeftOrRightMargin(remainingWidth: Int, viewMargin: Int, rowNum: Int): Int {
        // The width that the cells and inner gaps do not use is split between the two edges.
        // Example: leftover 312, gap 62 and rowNum 4 give (312 - 186) / 2 = 63 per side.
        return (remainingWidth - viewMargin * (rowNum - 1)) / 2
    }

    private fun getItemView(index: Int, rowNum: Int, startEndMargin: Int, viewMargin: Int, shareType: ShareType): LinearLayout {
        val linearLayout = LinearLayout(context)
        // The lambda captures this cell's ShareType and reads the listener only when tapped, so
        // the listener can be set before or after setData; with none set, the tap does nothing.
        linearLayout.setOnClickListener { listener?.onClick(shareType) }
        linearLayout.orientation = LinearLayout.VERTICAL
        val rowLayoutParams = LinearLayout.LayoutParams(childViewSize, ViewGroup.LayoutParams.WRAP_CONTENT)
        rowLayoutParams.gravity = Gravity.CENTER
        // The first cell of each row takes the edge margin and the rest take the gap, so a short
        // last row lines up with the columns above it.
        rowLayoutParams.leftMargin = if (index % rowNum == 0) startEndMargin else viewMargin
        linearLayout.layoutParams = rowLayoutParams

        val imageView = ImageView(linearLayout.context)

        imageView.setImageResource(shareType.iconRes)
        val href = LinearLayout.LayoutParams(imageView.context.resources.getDimensionPixelSize(R.dimen.hmui_size_50dp),
                imageView.context.resources.getDimensionPixelSize(R.dimen.hmui_size_50dp))
        href.bottomMargin = imageView.context.resources.getDimensionPixelSize(R.dimen.hmui_size_8dp)
        imageView.layoutParams = href
        linearLayout.gravity = Gravity.CENTER
        linearLayout.addView(imageView)

        val textView = TextView(linearLayout.context)
        textView.text = shareType.shareTypeName
        // The sp dimension is already resolved to pixels and is passed as PX, so it is not scaled
        // again.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textView.context.resources.getDimensionPixelSize(R.dimen.hmui_size_12sp).toFloat())
        textView.setTextColor(ContextCompat.getColor(textView.context, com.cytavel.rentcar.R.color.hmui_config_color_666666))
        textView.gravity = Gravity.CENTER
        val ll = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
        linearLayout.addView(textView, ll)

        return linearLayout
    }

    fun setOnShareItemViewClickListener(listener: OnShareViewItemClickListener?) {
        this.listener = listener
    }

    interface OnShareViewItemClickListener {
        fun onClick(shareType: ShareType)
    }
}
