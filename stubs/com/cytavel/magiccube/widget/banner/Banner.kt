// Stand-in for the banner library (its copy under this package), not served by a registry.
package com.cytavel.magiccube.widget.banner

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.MotionEvent
import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.CompositePageTransformer
import androidx.viewpager2.widget.ViewPager2
import com.cytavel.magiccube.widget.banner.adapter.BannerAdapter
import com.cytavel.magiccube.widget.banner.indicator.Indicator
import com.cytavel.magiccube.widget.banner.listener.OnPageChangeListener

/**
 * A banner: its adapter's pages in a ViewPager2, turned to the next one every loop time while auto
 * loop is on (each turn takes the scroll time), paused while the user touches it. A looping
 * adapter's end pages lead back to the other end. Page listeners and the indicator hear the data's
 * positions.
 */
open class Banner<T, BA : BannerAdapter<T, out RecyclerView.ViewHolder>> @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    val viewPager2 = ViewPager2(context)
    private var bannerAdapter: BA? = null
    private val transformers = CompositePageTransformer()
    private val listeners = ArrayList<OnPageChangeListener>()
    private var indicator: Indicator<*>? = null
    private var loopTime = 3000L
    private var scrollTime = 600
    private var autoLoop = true

    val adapter: BA?
        get() = bannerAdapter

    val currentItem: Int
        get() = viewPager2.currentItem

    private val dataObserver = object : RecyclerView.AdapterDataObserver() {
        override fun onChanged() {
            val adapter = bannerAdapter ?: return
            if (currentItem >= adapter.itemCount || (adapter.hasEndPages() && currentItem == 0)) {
                viewPager2.setCurrentItem(startPosition(), false)
            }
            indicator?.onPageChanged(adapter.getRealCount(), adapter.getRealPosition(currentItem))
            startLoop()
        }
    }

    private val loopTask = object : Runnable {
        override fun run() {
            if (!autoLoop || (bannerAdapter?.getRealCount() ?: 0) < 2) return
            turnToNext()
            postDelayed(this, loopTime)
        }
    }

    init {
        addView(viewPager2, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        viewPager2.setPageTransformer(transformers)
        viewPager2.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                val real = bannerAdapter?.getRealPosition(position) ?: return
                listeners.forEach { it.onPageScrolled(real, positionOffset, positionOffsetPixels) }
                indicator?.onPageScrolled(real, positionOffset, positionOffsetPixels)
            }

            override fun onPageSelected(position: Int) {
                val real = bannerAdapter?.getRealPosition(position) ?: return
                listeners.forEach { it.onPageSelected(real) }
                indicator?.onPageSelected(real)
            }

            override fun onPageScrollStateChanged(state: Int) {
                val adapter = bannerAdapter ?: return
                if (state == ViewPager2.SCROLL_STATE_IDLE && adapter.hasEndPages()) {
                    // an end page shows the other end's item: go on from that item's own page
                    when (currentItem) {
                        0 -> viewPager2.setCurrentItem(adapter.getRealCount(), false)
                        adapter.getRealCount() + 1 -> viewPager2.setCurrentItem(1, false)
                    }
                }
                listeners.forEach { it.onPageScrollStateChanged(state) }
                indicator?.onPageScrollStateChanged(state)
            }
        })
    }

    private fun startPosition(): Int = if (bannerAdapter?.hasEndPages() == true) 1 else 0

    fun setAdapter(adapter: BA, isInfiniteLoop: Boolean) {
        unregisterAdapterDataObserver(bannerAdapter)
        adapter.isInfiniteLoop = isInfiniteLoop
        bannerAdapter = adapter
        viewPager2.adapter = adapter
        adapter.registerAdapterDataObserver(dataObserver)
        viewPager2.setCurrentItem(startPosition(), false)
        indicator?.onPageChanged(adapter.getRealCount(), 0)
        startLoop()
    }

    /** The banner no longer follows the adapter's data changes. */
    fun unregisterAdapterDataObserver(adapter: BA?) {
        if (adapter == null) return
        try {
            adapter.unregisterAdapterDataObserver(dataObserver)
        } catch (notRegistered: IllegalStateException) {
        }
    }

    fun setLoopTime(loopTime: Long): Banner<T, BA> = apply { this.loopTime = loopTime }

    fun setScrollTime(scrollTime: Int): Banner<T, BA> = apply { this.scrollTime = scrollTime }

    fun isAutoLoop(autoLoop: Boolean): Banner<T, BA> = apply {
        this.autoLoop = autoLoop
        if (autoLoop) startLoop() else stopLoop()
    }

    fun setOrientation(orientation: Int): Banner<T, BA> = apply { viewPager2.orientation = orientation }

    fun addPageTransformer(transformer: ViewPager2.PageTransformer): Banner<T, BA> = apply {
        transformers.addTransformer(transformer)
        viewPager2.requestTransform()
    }

    /** Room before the first and after the last page (the neighbours show in it). */
    fun setRecyclerViewPaddingPublic(head: Int, tail: Int) {
        val list = viewPager2.getChildAt(0) as? RecyclerView ?: return
        if (viewPager2.orientation == ViewPager2.ORIENTATION_HORIZONTAL) {
            list.setPadding(head, 0, tail, 0)
        } else {
            list.setPadding(0, head, 0, tail)
        }
        list.clipToPadding = false
    }

    fun setCurrentItem(item: Int, smoothScroll: Boolean): Banner<T, BA> = apply { viewPager2.setCurrentItem(item, smoothScroll) }

    fun addOnPageChangeListener(listener: OnPageChangeListener): Banner<T, BA> = apply {
        if (listener !in listeners) listeners.add(listener)
    }

    /** The indicator that shows the pages; [attachToBanner] puts its view at the banner's bottom. */
    fun setIndicator(indicator: Indicator<*>, attachToBanner: Boolean): Banner<T, BA> = apply {
        this.indicator = indicator
        if (attachToBanner) {
            addView(indicator.getIndicatorView(), LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL))
        }
        bannerAdapter?.let { indicator.onPageChanged(it.getRealCount(), it.getRealPosition(currentItem)) }
    }

    private fun startLoop() {
        removeCallbacks(loopTask)
        if (autoLoop && isAttachedToWindow) postDelayed(loopTask, loopTime)
    }

    private fun stopLoop() = removeCallbacks(loopTask)

    /** Turns to the next page in the scroll time (from a last page that does not loop, back to the first). */
    private fun turnToNext() {
        val adapter = bannerAdapter ?: return
        val next = currentItem + 1
        if (next >= adapter.itemCount) {
            viewPager2.setCurrentItem(0, true)
            return
        }
        val horizontal = viewPager2.orientation == ViewPager2.ORIENTATION_HORIZONTAL
        val distance = if (horizontal) viewPager2.width else viewPager2.height
        if (distance <= 0 || !viewPager2.beginFakeDrag()) {
            viewPager2.setCurrentItem(next, true)
            return
        }
        var dragged = 0
        ValueAnimator.ofInt(0, distance).apply {
            duration = scrollTime.toLong()
            addUpdateListener {
                val now = it.animatedValue as Int
                if (viewPager2.isFakeDragging) viewPager2.fakeDragBy(-(now - dragged).toFloat())
                dragged = now
            }
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    if (viewPager2.isFakeDragging) viewPager2.endFakeDrag()
                }
            })
            start()
        }
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> stopLoop()
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> startLoop()
        }
        return super.dispatchTouchEvent(ev)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        startLoop()
    }

    override fun onDetachedFromWindow() {
        stopLoop()
        super.onDetachedFromWindow()
    }
}
