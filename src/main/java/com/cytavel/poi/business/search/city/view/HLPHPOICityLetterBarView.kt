/*
 * Vertical index bar that draws a list of strings top to bottom and turns touch positions into an
 * index, which it reports through a listener. `bindData` measures the first string into `rect` and
 * uses that size as the cell for every entry, both in `onMeasure` and `onDraw`. `onMeasure` and
 * `onDraw` produce content only after `bindData` has been called. The text color, size and spacing
 * come from the styled attributes in `init`. On touch, `lastIndex` makes DOWN and MOVE fire the
 * listener only when the index changes, and UP or CANCEL clears it.
 */
package com.cytavel.poi.business.search.city.view

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View

import com.cytavel.ads.ext.getSp2px
import com.cytavel.hellobikeatlas.R
import com.cytavel.vehicle.ui.utils.getDp

/**
 * 字母view
 * @param context 上下文
 * @param attrs 属性集
 * @param defStyleAttr style属性defStyleAttr
 */
class HLPHPOICityLetterBarView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    /**
     * 字母的数据
     */
    private var data: List<String>? = null

    /**
     * 字母的画笔
     */
    private val paint: Paint = Paint().apply {
        this.isAntiAlias = true
        this.isFakeBoldText = true
    }

    /**
     * 字母的文字范围，在绑定数据时测量
     */
    private val rect = Rect()

    /**
     * 每个字母之间的间隔
     */
    private var letterSpace = 8.getDp().toFloat()

    /**
     * 上一个展示字母所在的下标位置
     */
    private var lastIndex = -1

    /**
     * Receives the touched index and the string at that index; the string is empty when the index
     * falls outside `data`.
     */
    private var letterChangeListener: ((Int, String) -> Unit)? = null


    // 设置字母的颜色和大小
    init {
        // 设置自定义属性参数
        val array = context.obtainStyledAttributes(attrs, R.styleable.HLPHPOICityLetterBarView)
        // Attributes are read by position 0, 1 and 2 in the styleable array, and each falls back
        // to its default when it is absent.
        paint.color = array.getColor(0, Color.parseColor("#242629"))
        paint.textSize = array.getDimension(1, getSp2px(12).toFloat())
        letterSpace = array.getDimension(2, letterSpace)
        array.recycle()
    }

    /**
     * 设置字母数据，并触发布局绘制
     * @param data 字母数据
     */
    fun bindData(data: List<String>) {
        // 获取数据的第一个字母，用于测量字母的尺寸
        val useText = data.firstOrNull()
        // An empty list leaves `rect` as it was from the previous bind, or zero if there was none.
        if (useText != null) {
            paint.getTextBounds(useText, 0, useText.length, rect)
        }
        this.data = data
        // A new list can change the number of cells, so the size must be measured again through
        // `onMeasure`.
        requestLayout()
    }

    /**
     * 绘制文字
     * @param canvas 画布
     */
    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        val list = data ?: return

        list.forEachIndexed { index, text ->
            val drawX = (width - rect.width()) / 2f
            // Each cell is `letterSpace + rect.height()` tall, and the first baseline sits half a
            // space plus one text height below `paddingTop`; e.g. with no padding, a space of 8
            // and a height of 10, index 0 is drawn at 14 and index 1 at 32.
            val drawY = paddingTop + letterSpace / 2f + rect.height() + (letterSpace + rect.height()) * index
            canvas?.drawText(text, drawX, drawY, paint)
        }
    }

    /**
     * 重写测量方法：
     * 宽高为AT_MOST时，根据字母尺寸、字母间隔和内边距计算view的宽高
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // The super call sets a default size first, so with null or empty data the view keeps that
        // size.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val list = data
        if (list.isNullOrEmpty()) {
            return
        }
        var needWidth = MeasureSpec.getSize(widthMeasureSpec)
        var needHeight = MeasureSpec.getSize(heightMeasureSpec)
        // Only an AT_MOST spec is replaced; EXACTLY and UNSPECIFIED keep the size from the spec.
        // The width is the first string's width plus the horizontal padding.
        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.AT_MOST) {
            needWidth = rect.width() + paddingStart + paddingEnd
        }
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST) {
            // Height is the count times the cell height plus the vertical padding, truncated to
            // Int; e.g. 26 entries with a height of 10 and a space of 8 give 468 plus the padding.
            needHeight = (rect.height() + letterSpace).let {
                ((it * list.size) + paddingTop + paddingBottom).toInt()
            }
        }
        setMeasuredDimension(needWidth, needHeight)
    }

    /**
     * 重写触摸事件：按下或滑动到新的字母时回调监听
     */
    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        event ?: return true
        // 手指抬起或取消时重置下标，便于再次点击同一字母
        if (event.action == MotionEvent.ACTION_UP || event.action == MotionEvent.ACTION_CANCEL) {
            // Clearing the index lets the next touch on the same letter fire the listener again.
            lastIndex = -1
            return true
        }
        // 点击时候的y坐标
        val clickY = event.y
        // A drag outside the view is consumed but ignored, and `lastIndex` stays unchanged.
        if (clickY < 0 || clickY >= height) {
            return true
        }

        // 根据点击时候的y坐标，计算字母应该展示的下标
        val tempIndex = ((clickY - paddingTop) / (letterSpace + rect.height())).toInt()
        when (event.action) {
            // 首次点击，或者滑动操作 更新字母状态
            MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE -> {
                if (lastIndex == tempIndex) {
                    return true
                }
                letterChangeListener?.invoke(tempIndex, data?.getOrNull(tempIndex).orEmpty())
            }
            else -> {
                // do nothing
            }
        }
        // This is reached only for actions other than UP and CANCEL, and when DOWN or MOVE
        // actually fired.
        lastIndex = tempIndex
        return true
    }

    /**
     * 设置字母切换监听
     * @param letterChangeListener 监听回调
     */
    fun setOnLetterChangeListener(letterChangeListener: ((Int, String) -> Unit)?) {
        this.letterChangeListener = letterChangeListener
    }


}
