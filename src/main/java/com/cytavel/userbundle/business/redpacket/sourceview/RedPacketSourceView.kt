/*
 * Shows a horizontally paging image banner that auto-advances, keeps a page indicator in step and
 * pauses while it is touched. initBanner loads the images and reveals the view. With more than one
 * image, it jumps far into the item range so the user can also scroll backwards. setPlaying posts
 * or removes AutoScrollTask on the handler, and isCallbackPosted records whether a task is queued.
 * Attach, detach, window visibility and touch all go through setPlaying. The scroll listener and
 * the task both move currentPosition and call updateIndicator.
 */
package com.cytavel.userbundle.business.redpacket.sourceview

import android.content.Context
import android.os.Handler
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import com.cytavel.rentcar.R
import kotlinx.android.synthetic.main.user_resouce_red_packet_banner.view.*
import kotlin.math.abs

class RedPacketSourceView : FrameLayout {

    private var downX = 0
    private var downY = 0

    //自动轮播定时的时间间隔
    private var intervalMillis = 5000
    /**
     * Adapter position the banner is on; the auto-scroll task increments it and the scroll
     * listener resets it to the middle visible item.
     */
    private var currentPosition = 0
    private var isLooping = false

    // 是否已经发出轮询消息
    private var isCallbackPosted = false

    /**
     * Number of real images, used with % to map a large adapter position back to an indicator
     * index.
     */
    private var pageCount = 1

    private lateinit var layoutManager: CoolBannerLayoutManager
    private lateinit var adapter: BannerAdapter

    private var pagerClickListener: OnPagerClickListener? = null


    /**
     * Built without a looper argument, so it uses the looper of the thread that constructs the
     * view; every post and removal of the task goes through it.
     */
    private val handler = Handler()
    private val autoScrollTask = AutoScrollTask()

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(
        context,
        attrs,
        0
    )

    constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int
    ) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        LayoutInflater.from(context).inflate(
            R.layout.user_resouce_red_packet_banner, this
        )
        visibility = View.GONE

        val pagerSnapHelper = PagerSnapHelper()
        pagerSnapHelper.attachToRecyclerView(recyclerView)

        layoutManager = CoolBannerLayoutManager(context, RecyclerView.HORIZONTAL, false)
        recyclerView.layoutManager = layoutManager

        recyclerView.setHasFixedSize(true)
        adapter = BannerAdapter(context)
        recyclerView.adapter = adapter

        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                val firstVisiblePosition = layoutManager.findFirstVisibleItemPosition()
                val lastVisiblePosition = layoutManager.findLastVisibleItemPosition()
                // Midpoint of the visible range: first 3 and last 4 give 3, so a half-scrolled
                // pair settles on the left item; the indicator is refreshed only when this value
                // changes.
                val position = ((firstVisiblePosition + lastVisiblePosition) / 2)
                if (currentPosition != position) {
                    currentPosition = position
                    updateIndicator()
                }
            }
        })
    }

     /**
      * Maps the first visible position to an indicator index, e.g. 4001 with pageCount 4 gives 1;
      * skipped unless looping with more than one page.
      */
     fun updateIndicator() {
        if (isLooping) {
            if (pageCount > 1) {
                bannerIndicator.setPosition(layoutManager.findFirstVisibleItemPosition() % pageCount)
            }
        }
    }


    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        when (ev.action) {
            MotionEvent.ACTION_DOWN -> {
                downX = ev.x.toInt()
                downY = ev.y.toInt()
                // Claims the gesture as soon as a finger lands and stops auto-scroll so the task
                // cannot move the page under it.
                parent.requestDisallowInterceptTouchEvent(true)
                setPlaying(false)
            }
            MotionEvent.ACTION_MOVE -> {
                val moveX = ev.x.toInt() - downX
                val moveY = ev.y.toInt() - downY
                // Keeps the gesture while doubled horizontal travel exceeds vertical: moveX 10 and
                // moveY 15 keep it (20 > 15), while moveY 25 hands it back to the parent.
                parent.requestDisallowInterceptTouchEvent(
                    (abs(moveX) * 2) > abs(moveY)
                )
                setPlaying(false)
            }
            //手指抬起后需要重新启动自动轮播的功能
            MotionEvent.ACTION_UP,
            MotionEvent.ACTION_CANCEL -> setPlaying(true)
        }

        return super.dispatchTouchEvent(ev)
    }


    fun setOnPagerClickListener(listener: OnPagerClickListener?) {
        pagerClickListener = listener
        adapter.listener = listener
    }

    fun getOnPagerClickListener(): OnPagerClickListener? {
        return pagerClickListener
    }


    // 轮播图数据
    // 轮播图图片列表
    fun initBanner(
        data: ArrayList<String>
    ) {
        setPlaying(false)
        pageCount = data.size
        adapter.updateItems(data)
        adapter.listener = pagerClickListener
        visibility = View.VISIBLE
        // 是否需要循环播放
        if (pageCount > 1) {
            // 设置当前Item为数据的N倍，实现无限循环效果
            currentPosition = 1000 * pageCount
            // Starting at 1000 times the page count keeps the index a multiple of pageCount, e.g.
            // 3 images give 3000 and indicator index 0, with 1000 rounds of room behind it.
            recyclerView.scrollToPosition(currentPosition)

            setPlaying(true)
            isLooping = true
        } else {
            currentPosition = 0
            isLooping = false
        }

        if (isLooping) {
            bannerIndicator.visibility = View.VISIBLE
            bannerIndicator.setNumber(pageCount)
            bannerIndicator.setPosition(currentPosition % pageCount)
        } else {
            bannerIndicator.visibility = View.GONE
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        setPlaying(true)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        setPlaying(false)
    }

    /**
     * Resumes when the window becomes visible and stops when gone; INVISIBLE leaves the current
     * state unchanged.
     */
    override fun onWindowVisibilityChanged(visibility: Int) {
        when (visibility) {
            View.VISIBLE -> setPlaying(true)
            View.GONE -> setPlaying(false)
        }
        super.onWindowVisibilityChanged(visibility)
    }

    // 是否正在轮询中
    @Synchronized
    fun setPlaying(playing: Boolean) {
        // Posts only when nothing is queued and the adapter reports more than two items, and
        // removes only when something is queued, so repeating a call changes nothing;
        // removeCallbacksAndMessages(null) clears everything on this handler.
        recyclerView.adapter?.run {
            if (!isCallbackPosted && playing && itemCount > 2) {
                handler.postDelayed(autoScrollTask, intervalMillis.toLong())
                isCallbackPosted = true
            } else if (isCallbackPosted && !playing) {
                handler.removeCallbacksAndMessages(null)
                isCallbackPosted = false
            }
        }
    }


    /**
     * Advances one position with a smooth scroll and re-posts itself, so it repeats every
     * intervalMillis until setPlaying(false) removes it; isCallbackPosted stays true meanwhile.
     */
    private inner class AutoScrollTask : Runnable {
        override fun run() {
            // 自动轮播逻辑，每过5秒，让RecyclerView轨道上执行滚动，并定时继续该逻辑
            recyclerView.smoothScrollToPosition(++currentPosition)
            updateIndicator()
            // 定时触发轮播逻辑
            handler.postDelayed(this, intervalMillis.toLong())
        }
    }

    interface OnPagerClickListener {
        fun onPagerClick(position: Int)
    }
}
