/*
 * A self-scrolling horizontal banner built on a RecyclerView with page snapping, a custom layout
 * manager and an adapter fed with strings. setBannerInfo loads the data and jumps to a large start
 * position. currentIndex modulo bannerSize then maps each absolute position to a real item for the
 * indicator and the listener. While playing, a Handler task advances one page per interval.
 * Touches, detaching and a gone window stop it; lifting the finger, attaching and a visible window
 * restart it. The scroll listener keeps currentIndex in step with manual swipes and reports a page
 * change once scrolling is idle.
 */
package com.cytavel.advertbundle.view

import android.content.Context
import android.os.Build
import android.os.Handler
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import com.cytavel.hellobikeatlas.R
import com.cytavel.userbundle.business.redpacket.sourceview.CoolBannerLayoutManager

class CarouselView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr) {

    private lateinit var recyclerView: RecyclerView

    private val bannerLayoutManager: CoolBannerLayoutManager by lazy {
        CoolBannerLayoutManager(context, RecyclerView.HORIZONTAL, false)
    }
    private val bannerAdapter: BannerAdapter by lazy {
        // Created on first use in initView, which runs after init has read ratio, so the adapter
        // gets the styled ratio instead of 0.
        BannerAdapter(context, ratio)
    }

    private var bannerIndicator: RvUIndicator? = null

    private var ratio = 0F // 图片的宽高比

    /**
     * 数据集合的真实大小
     */
    private var bannerSize = 1

    private var autoPlayDuration = 5 * 1000

    private var isPlaying: Boolean = false

    private var startX: Int = 0
    private var startY: Int = 0

    private var currentIndex: Int = 0

    /**
     * Last index sent to onItemChange, so the same page is not reported twice.
     */
    private var notifiedIndex: Int = 0

    private val mHandler = Handler()

    var isScrolling = false
        private set

    init {
        init(attrs)
        initView(context)
    }

    /**
     * Pre-increments to the next absolute position and reposts itself, repeating every
     * autoPlayDuration until setPlaying(false) clears the handler's queue.
     */
    private val playTask = object : Runnable {
        override fun run() {
            recyclerView.smoothScrollToPosition(++currentIndex)
            refreshIndicator()
            mHandler.postDelayed(this, autoPlayDuration.toLong())
        }
    }

    private fun init(attrs: AttributeSet?) {
        val ta = context.obtainStyledAttributes(attrs, R.styleable.CarouselView)
        // Falls back to 3.75 when the first attribute of the styleable is not set.
        ratio = ta.getFloat(0, 3.75f)
        ta.recycle()
    }

    private fun initView(context: Context) {
        recyclerView = RecyclerView(context).apply {
            val snapHelper = PagerSnapHelper()
            snapHelper.attachToRecyclerView(this)
            setHasFixedSize(true)
            isFocusable = false
            if (Build.VERSION.SDK_INT >= 26) {
                setFocusable(View.NOT_FOCUSABLE)
            }
            layoutManager = bannerLayoutManager
            adapter = bannerAdapter
            addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    super.onScrollStateChanged(recyclerView, newState)
                    val firstPosition = bannerLayoutManager.findFirstVisibleItemPosition()
                    val lastPosition = bannerLayoutManager.findLastVisibleItemPosition()
                    // Takes the middle of the visible range: first 2999 and last 3000 give 2999
                    // mid-swipe, and once snapped both ends are the same page.
                    val index = (firstPosition + lastPosition) / 2
                    if (currentIndex != index) {
                        currentIndex = index
                        refreshIndicator()
                    }
                    // 滚动停止时才回调
                    if (newState == RecyclerView.SCROLL_STATE_IDLE && notifiedIndex != currentIndex) {
                        notifiedIndex = currentIndex
                        onPagerClickListener?.onItemChange(currentIndex % bannerSize)
                    }
                    isScrolling = newState != RecyclerView.SCROLL_STATE_IDLE
                }
            })
        }
        addView(recyclerView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
    }


    private fun refreshIndicator() {
        // With one item the indicator is hidden, so it is not updated. Example: 3 items at index
        // 3001 select dot 1.
        if (bannerSize > 1) bannerIndicator?.setPosition(currentIndex % bannerSize)
    }

    var onPagerClickListener: OnPagerClickListener? = null

    interface OnPagerClickListener {
        fun onItemChange(position: Int)
        fun onItemClick(position: Int)
    }


    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        val x = ev.x.toInt()
        val y = ev.y.toInt()
        when (ev.action) {
            MotionEvent.ACTION_DOWN -> {
                startX = x
                startY = y
                // Claims the gesture on down so the parent cannot intercept before the swipe
                // direction is known.
                parent.requestDisallowInterceptTouchEvent(true)
                setPlaying(false)
            }
            MotionEvent.ACTION_UP -> setPlaying(true)
            MotionEvent.ACTION_CANCEL -> setPlaying(true)
            MotionEvent.ACTION_MOVE -> {
                val disX = x - startX
                val disY = y - startY
                // 这里如果水平移动距离的2倍>垂直移动的距离，让父布局不要拦截事件
                parent.requestDisallowInterceptTouchEvent(Math.abs(disX) * 2 > Math.abs(disY))

                setPlaying(false)
            }
        }

        return super.dispatchTouchEvent(ev)
    }

    fun getSelectIndex() = currentIndex

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        setPlaying(true)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        setPlaying(false)
    }

    override fun onWindowVisibilityChanged(visibility: Int) {
        when (visibility) {
            View.VISIBLE -> setPlaying(true)
            View.GONE -> setPlaying(false)
        }
        super.onWindowVisibilityChanged(visibility)
    }

    fun setBannerInfo(data: ArrayList<String>, bannerIndicator: RvUIndicator?, time: Int = autoPlayDuration) {
        // Stops playback first so the running task cannot scroll while data and counts are
        // replaced.
        setPlaying(false)

        bannerSize = data.size
        this.bannerIndicator = bannerIndicator
        autoPlayDuration = time

        bannerAdapter.setonPagerClickListener(onPagerClickListener)
        bannerAdapter.refreshData(data)

        // 只有一个item时不能滚动
        if (bannerSize > 1) {
            // With 3 items this is 3000, and 3000 % 3 = 0, so the first real item is shown far
            // from position 0.
            currentIndex = bannerSize * 1000
            bannerIndicator?.visibility = View.VISIBLE
        } else {
            currentIndex = 0
            bannerIndicator?.visibility = View.GONE
        }
        bannerIndicator?.run {
            setSize(bannerSize)
        }
        bannerLayoutManager.scrollToPosition(currentIndex)
        // Set to the new start so the scroll listener does not report it again; the explicit call
        // below does that once.
        notifiedIndex = currentIndex
        if (bannerSize > 0) onPagerClickListener?.onItemChange(currentIndex % bannerSize)
        refreshIndicator()
        // Restarts only when the view is actually shown, matching the attach and visibility
        // callbacks.
        if (isAttachedToWindow && windowVisibility == View.VISIBLE) setPlaying(true)
    }

    @Synchronized
    fun setPlaying(playing: Boolean) {
        val adapter = recyclerView.adapter ?: return
        // Starts only from the stopped state and only with more than two adapter items, so
        // repeated calls never post the task twice.
        if (!isPlaying && playing && adapter.itemCount > 2) {
            mHandler.postDelayed(playTask, autoPlayDuration.toLong())
            isPlaying = true
        } else if (isPlaying && !playing) {
            // Clears every pending message on mHandler, which includes the queued playTask.
            mHandler.removeCallbacksAndMessages(null)
            isPlaying = false
        }
    }

    fun setPosition(index: Int) {
        recyclerView.smoothScrollToPosition(index)
    }
}
