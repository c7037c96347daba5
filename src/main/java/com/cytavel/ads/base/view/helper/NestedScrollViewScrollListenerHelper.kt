/*
 * Reports when a NestedScrollView has stopped scrolling after a finger lift. setNestedScrollView
 * must come first: it installs the touch listener and an empty listener list, and
 * addScrollListener ignores views not registered that way. Each lift or cancel with vertical
 * movement posts a delayed main-thread message holding the view and its scrollY. When the message
 * fires, the handler reschedules while scrollY is still changing and otherwise calls every
 * listener for that view. The touch flag and down position are single fields shared by all
 * registered views.
 */
package com.cytavel.ads.base.view.helper

import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.MotionEvent
import androidx.core.widget.NestedScrollView
import java.util.WeakHashMap

object NestedScrollViewScrollListenerHelper {
    /**
     * Weak keys: a view passed to setNestedScrollView is not kept here once its screen is gone.
     */
    private val hashMap = WeakHashMap<NestedScrollView, ArrayList<OnScrollListener>>()
    /**
     * Time the scroll position must stay unchanged before listeners are called.
     */
    private const val CHECK_SCROLL_STOP_DELAY_MILLIS = 800L
    private const val MSG_SCROLL = 9983761
    private var downX = 0f

    //滚动设置默认原点
    private var downY = 0f
    private var upX = 0f

    //滚动终点
    private var upY = 0f

    //此布尔型变量用于检测当前是否触碰至屏幕
    private var mIsTouched = false
    private fun addTouchListener(nestedScrollView: NestedScrollView) {
        nestedScrollView.setOnTouchListener { v, event ->
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    mIsTouched = true
                    downY = event.y
                }
                MotionEvent.ACTION_CANCEL,
                MotionEvent.ACTION_UP -> {
                    mIsTouched = false
                    upY = event.y
                    val deltaY = upY - downY

                    //检测触碰事件
                    if (Math.abs(deltaY) > 0) { //手指抬起时相对按下位置有纵向移动
                        // Each lift restarts this view's 800 ms timer; other views keep their own.
                        restartCheckStopTiming(nestedScrollView)
                    }
                }
            }
            // Lets the view still handle the event itself, and returns its result as whether the
            // event was consumed.
            nestedScrollView.onTouchEvent(event)
        }
    }

    //延时检测滚动是否停止
    private val mHandler = Handler(Looper.getMainLooper(), Handler.Callback { msg ->
        //如果当前无手指触碰至屏幕，就可以认定NestedScrollView为静止状态
        if (msg.what == MSG_SCROLL && !mIsTouched) {
            val scrollView = msg.obj as NestedScrollView
            // For example, a lift at scrollY 300 followed by a fling that reaches 520 by the check
            // restarts the timer with 520, and listeners fire at the first check that still sees
            // 520.
            if (scrollView.scrollY != msg.arg1) {
                restartCheckStopTiming(scrollView)
                return@Callback true
            }
            val list = hashMap[scrollView]
            list?.forEach {
                it.onScrollFinished(scrollView)
            }
            return@Callback true
        }
        // Also reached when a finger is down at the timeout: nothing is rescheduled until the next
        // lift.
        false
    })

    /**
     * <pre>
     * 说明：每触发一次就重置计时器
     * </pre>
     *
     */
    private fun restartCheckStopTiming(nestedScrollView: NestedScrollView) {
        //删除先前的 MSG_SCROLL，避免重复回调
        mHandler.removeMessages(MSG_SCROLL, nestedScrollView)

        // 重新发送滚动MSG_SCROLL
        val message = Message()
        message.what = MSG_SCROLL
        message.obj = nestedScrollView
        message.arg1 = nestedScrollView.scrollY
        mHandler.sendMessageDelayed(message, CHECK_SCROLL_STOP_DELAY_MILLIS)
    }

    /**
     * Adds nothing unless setNestedScrollView was called for this view; a listener added twice is
     * called twice.
     */
    fun addScrollListener(nestedScrollView: NestedScrollView?, onScrollListener: OnScrollListener) {
        if (nestedScrollView == null) return

        if (hashMap.containsKey(nestedScrollView)) {
            hashMap[nestedScrollView]?.add(onScrollListener)
        }
    }

    fun removeScrollListener(nestedScrollView: NestedScrollView?, onScrollListener: OnScrollListener) {
        if (nestedScrollView == null) return

        if (hashMap.containsKey(nestedScrollView)) {
            hashMap[nestedScrollView]?.remove(onScrollListener)
        }
    }

    fun setNestedScrollView(nestedScrollView: NestedScrollView) {
        // A second call keeps the existing listener list and does not reinstall the touch
        // listener.
        if (hashMap.containsKey(nestedScrollView)) return

        addTouchListener(nestedScrollView)
        hashMap[nestedScrollView] = arrayListOf()
    }

    interface OnScrollListener {
        //滚动停止
        fun onScrollFinished(nestedScrollView: NestedScrollView)
    }
}
