/*
 * Shows text lines one at a time. Each new line rises from one line-height below and fades in,
 * while the old line rises and fades out. init reads the styled attributes, passes the text color
 * and size to a MarqueeAdapter config and sets the flip interval. start copies the messages into
 * the adapter, rebuilds the default animators from the font height and posts startFlipping.
 * startWithAnim does the same with animators supplied by the caller.
 */
package com.cytavel.vehicle.ui.widget.marquee

import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.content.Context
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.util.Log
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterViewFlipper
import android.widget.BaseAdapter
import android.widget.TextView
import com.cytavel.hellobikeatlas.R
import com.cytavel.vehicle.ui.util.DimenUtils
import kotlin.math.ceil

class HMUIMarqueeView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null
) : AdapterViewFlipper(context, attrs) {

    private var textColor = Color.BLACK
    /**
     * init overwrites this with the styled attribute, whose fallback is 14 pixels rather than this
     * converted value.
     */
    private var textSize = DimenUtils.toPx(14)
    private var interval = 1000 //播放间隔
    private var animDuration = 500  //动画时长
    private val paint = Paint()
    private var adapter: MarqueeAdapter? = null

    init {
        adapter = MarqueeAdapter(context)
        //获取自定义属性
        val a = context.obtainStyledAttributes(attrs, R.styleable.HMUIMarqueeView)
        // The attribute fallback is dark gray, so the black initial value is replaced once init
        // has run.
        textColor = a.getColor(R.styleable.HMUIMarqueeView_marqueeTxtColor, Color.DKGRAY)
        textSize = a.getDimension(R.styleable.HMUIMarqueeView_marqueeTxtSize, 14f)
        interval = a.getInteger(R.styleable.HMUIMarqueeView_marqueeInterval, 1000)
        //动画时长不能超过播放间隔
        animDuration = Math.min(a.getInteger(R.styleable.HMUIMarqueeView_marqueeAnimDuration, 500), interval)
        a.recycle()
        adapter?.let { adp ->
            AdapterConfig().apply {
                this.textColor = this@HMUIMarqueeView.textColor
                this.textSize = this@HMUIMarqueeView.textSize
            }.also {
                adp.config(it)
            }
            // The adapter is configured before this call, so getView has a config from the start.
            setAdapter(adp)
        }
        //初始化设置
        flipInterval = interval
    }

    private fun getFontHeight(fontSize: Float): Float {
        paint.textSize = fontSize
        val fm = paint.fontMetrics
        // The line height is the font's top-to-bottom span rounded up plus 2 pixels; for example,
        // a span of 18.3 gives 19 + 2 = 21.
        return (ceil((fm.bottom - fm.top).toDouble()) + 2).toFloat()
    }

    private fun setData(msg: List<CharSequence>) {
        adapter?.setData(msg)
        // The adapter keeps its own copy of the list, so this notification is what makes the
        // flipper pick up the new items.
        adapter?.notifyDataSetChanged()
    }

    private fun setDefaultAnim() {
        // The animators depend on textSize, so they are rebuilt on each start call.
        val textHeight = getFontHeight(textSize)
        Log.e("HMUIMarqueeView", " fontHeight : $textHeight")
        //入场
        val animIn = ObjectAnimator.ofPropertyValuesHolder(
                this,
                PropertyValuesHolder.ofFloat("translationY", textHeight, 0f),
                PropertyValuesHolder.ofFloat("alpha", 0f, 1f)
        )
        animIn.duration = animDuration.toLong()
        inAnimation = animIn

        //出场
        val animOut = ObjectAnimator.ofPropertyValuesHolder(
                this,
                PropertyValuesHolder.ofFloat("translationY", 0f, -textHeight),
                PropertyValuesHolder.ofFloat("alpha", 1f, 0f)
        )
        animOut.duration = animDuration.toLong()
        outAnimation = animOut
    }

    fun setOnItemClickListener(callback: ((position: Int, view: View) -> Unit)?) {
        this.adapter?.itemClickCallback = callback
    }

    fun setOnItemDisplayListener(listener: (position: Int, view: View) -> Unit) {
        this.adapter?.itemDisplayListener = listener
    }

    fun start(msg: CharSequence) {
        start(listOf(msg))
    }

    fun start(msg: List<CharSequence>) {
        setData(msg)
        setDefaultAnim()

        //OnLayout之后才能开始
        post { startFlipping() }
    }

    @Suppress("unused")
    fun startWithAnim(
            msg: List<CharSequence>, inAnim: ObjectAnimator,
            outAnim: ObjectAnimator
    ) {
        // Unlike start, this does not build the default animators, so the given ones stay in
        // place.
        setInAnimation(inAnim)
        setOutAnimation(outAnim)
        setData(msg)
        //OnLayout之后才能开始
        post { startFlipping() }
    }

    private class ViewHolder {
        var tvContent: TextView? = null
    }

    private class MarqueeAdapter(
            val context: Context
    ) : BaseAdapter() {

        private var config: AdapterConfig? = null
        var itemClickCallback: ((position: Int, view: View) -> Unit)? = null
        var itemDisplayListener: ((position: Int, view: View) -> Unit)? = null
        private val data = mutableListOf<CharSequence>()

        fun config(config: AdapterConfig) {
            this.config = config
        }

        override fun getCount(): Int {
            return data.size
        }

        override fun getItem(position: Int): Any? {
            return data.getOrNull(position)
        }

        override fun getItemId(position: Int): Long {
            return position.toLong()
        }

        /**
         * Views are reused through the ViewHolder stored in the tag; the click listener is
         * attached only when a view is first inflated.
         */
        override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
            var currentView = convertView
            if (currentView == null) {
                currentView = LayoutInflater
                        .from(context)
                        .inflate(com.cytavel.rentcar.R.layout.hmui_item_marquee_text, parent, false)!!
                        .also { v ->
                            ViewHolder().apply {
                                // If the inflated root is not a TextView, tvContent stays null and
                                // no text is bound.
                                tvContent = v as? TextView
                                tvContent?.setOnClickListener { itemClickCallback?.invoke(position, it) }
                            }.also {
                                v.tag = it
                            }
                        }
            }
            val holder = currentView.tag as? ViewHolder
            holder?.let {
                // A position outside the list skips binding, but the display listener below still
                // runs.
                val text = data.getOrNull(position) ?: return@let
                val tvContent = holder.tvContent
                // Empty text hides the line with GONE instead of leaving blank space.
                if (text.isNotEmpty()) {
                    tvContent?.visibility = View.VISIBLE
                } else {
                    tvContent?.visibility = View.GONE
                }
                tvContent?.setTextSize(TypedValue.COMPLEX_UNIT_PX, config?.textSize ?: 14f)
                tvContent?.setTextColor(config?.textColor ?: Color.BLACK)
                tvContent?.text = text
            }
            // This runs on every getView, for new and reused views alike.
            itemDisplayListener?.invoke(position, currentView)
            return currentView
        }

        fun setData(data: List<CharSequence>) {
            // Replaces the items rather than appending; an empty list leaves the adapter with zero
            // items.
            this.data.clear()
            this.data += data
        }

    }

    private class AdapterConfig {
        /**
         * These defaults matter only if config is never called; init supplies both values.
         */
        var textSize = 14f
        var textColor = Color.BLACK
    }
}
