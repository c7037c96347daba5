package com.cytavel.platform.balance.view

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/**
 * One line of notices shown in turn: each stays [INTERVAL_MILLIS] before the next, round and round
 * while there is more than one. The listener hears which notice is on screen and which one a tap hit.
 */
class MarqueeView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : AppCompatTextView(context, attrs) {

    interface MarqueeViewListener {
        fun onItemClick(idx: Int)
        fun onItemShow(idx: Int)
    }

    private val handler = Handler(Looper.getMainLooper())
    private var items: List<String?> = emptyList()
    private var index = 0
    private var listener: MarqueeViewListener? = null

    private val next = object : Runnable {
        override fun run() {
            showItem((index + 1) % items.size)
            handler.postDelayed(this, INTERVAL_MILLIS)
        }
    }

    init {
        setSingleLine()
        ellipsize = TextUtils.TruncateAt.END
        setOnClickListener {
            if (items.isNotEmpty()) listener?.onItemClick(index)
        }
    }

    /** Shows the first notice at once and, with more than one, moves on to the next in turn. */
    fun setDataAndScroll(list: List<String?>?, listener: MarqueeViewListener?) {
        release()
        this.items = list.orEmpty()
        this.listener = listener
        if (items.isEmpty()) {
            text = null
            return
        }
        showItem(0)
        if (items.size > 1) {
            handler.postDelayed(next, INTERVAL_MILLIS)
        }
    }

    /** Stops moving on; the notice on screen stays. */
    fun release() {
        handler.removeCallbacks(next)
    }

    private fun showItem(idx: Int) {
        index = idx
        text = items[idx]
        listener?.onItemShow(idx)
    }

    override fun onDetachedFromWindow() {
        release()
        super.onDetachedFromWindow()
    }

    companion object {
        const val INTERVAL_MILLIS = 3000L
    }
}
