/*
 * Wraps a floating view in a frame that takes every touch itself, so children never get raw
 * events. A down event records where the finger hit. Once movement passes a threshold the gesture
 * becomes a drag, and the view's new top-left on screen is reported through positionUpdate, which
 * the owner uses to move the window. On release a drag snaps the window sideways to an edge chosen
 * by config.edgeMode(), while a press without a drag is forwarded to every child as a click or
 * long click. The first layout and the first pre-draw each run once to place and reveal the
 * window.
 */
package com.cytavel.vehicle.ui.floatwindow.global

import android.animation.ValueAnimator
import android.content.Context
import android.util.Log
import android.view.MotionEvent
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import com.cytavel.vehicle.ui.util.ScreenUtils
import com.cytavel.vehicle.ui.floatwindow.FloatConfig
import kotlin.math.abs

/**
 * ================================================
 * 描    述：全局回弹悬浮窗
 * ================================================
 */
class FloatLayout(context: Context, private val config: FloatConfig) : FrameLayout(context), ViewTreeObserver.OnGlobalLayoutListener, ViewTreeObserver.OnPreDrawListener {

    companion object {
        private const val TAG = "FloatLayout"
    }

    /**
     * rawX/rawY hold the finger's latest screen position, and downRawX/downRawY keep the
     * ACTION_DOWN position for measuring drag distance. offsetX/offsetY are the touch point inside
     * this view, so raw minus offset is the view's top-left on screen.
     */
    private var rawX = 0f // 手指当前的屏幕坐标
    private var rawY = 0f // 手指当前的屏幕坐标
    private var downRawX = 0f
    private var downRawY = 0f
    private var offsetX = 0f
    private var offsetY = 0f
    /**
     * Receives the view's new top-left on screen; cleared on detach.
     */
    internal var positionUpdate: ((x: Float, y: Float) -> Unit)? = null
    /**
     * Invoked once after the first layout, when the view's size is known.
     */
    internal var layoutCallback: (() -> Unit)? = null
    private var animator: ValueAnimator? = null
    private var isDrag = false
    /**
     * Set when ACTION_DOWN cancels a running snap, so the next release snaps again instead of
     * clicking; reset whenever a new animation starts.
     */
    private var isCancelAnimator = false
    private var downTime = 0L

    /**
     * A move counts as a drag once the finger travels at least this far from the down point on
     * either axis.
     */
    private val moveThreshold: Int by lazy { ScreenUtils.dp2px(context, 8) }

    init {
        downTime = System.currentTimeMillis()
        viewTreeObserver.addOnGlobalLayoutListener(this)
        viewTreeObserver.addOnPreDrawListener(this)
    }

    /**
     * 获取横坐标
     */
    private fun getXByTouch(): Float {
        // Example: a finger at screen x 600 that touched 50 px inside the view puts the view's
        // left edge at 550.
        return rawX - offsetX
    }

    /**
     * 获取纵坐标
     */
    private fun getYByTouch(): Float {
        return rawY - offsetY
    }

    /**
     * 取消动画
     */
    private fun cancelAnimator() {
        // Only a started animator is cancelled; an idle or null one leaves isCancelAnimator as it
        // was.
        if (animator?.isStarted == true) {
            animator?.cancel()
            isCancelAnimator = true
            animator = null
        }
    }

    /**
     * 执行动画
     */
    private fun animateTo(currentX: Float, currentY: Float, nextX: Float, nextY: Float, isAnimate: Boolean) {
        if (isAnimate) {
            cancelAnimator()
            // cancelAnimator may have just set the flag, but this cancel comes from a new snap
            // rather than the user, so the flag is cleared.
            isCancelAnimator = false
            // Only x is animated; every frame reports nextY, so y goes straight to its target.
            animator = ValueAnimator.ofFloat(currentX, nextX)
            animator?.addUpdateListener { positionUpdate?.invoke(it.animatedValue as Float, nextY) }
            animator?.duration = config.animationDuration().toLong()
            animator?.start()
        } else {
            positionUpdate?.invoke(nextX, nextY)
        }
        // Both paths end the gesture here, so the next touch starts with clean drag state.
        offsetX = 0f
        offsetY = 0f
        downRawX = 0f
        downRawY = 0f
        isDrag = false
    }

    private fun snapTo(touchX: Float, touchY: Float, isAnimate: Boolean) {
        val parentWidth = ScreenUtils.getScreenWidth(context)
        var nextX = touchX
        when (config.edgeMode()) {
            // Mode 0 picks the nearer side. With screen width 1080 and view width 200 the midpoint
            // is 440 (integer division), so touchX 500 snaps to 880 and 300 snaps to 0. Mode 1
            // pins left, mode 2 pins right, and any other mode keeps touchX.
            0 -> nextX = if (touchX > (parentWidth - width) / 2) (parentWidth - width).toFloat() else 0f
            1 -> nextX = 0f
            2 -> nextX = (parentWidth - width).toFloat()
        }
        animateTo(touchX, touchY, nextX, touchY, isAnimate)
    }

    /**
     * 回弹到边缘
     */
    private fun snapEdge(isAnimate: Boolean) {
        val touchX = getXByTouch()
        val touchY = getYByTouch()
        snapTo(touchX, touchY, isAnimate)
    }

    /**
     * Never calls super and always returns true, so the whole gesture is handled here and children
     * only see the clicks sent below.
     */
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        rawX = ev.rawX
        rawY = ev.rawY
        // 贴边模式 3 不做回弹动画
        val isAnimate = config.edgeMode() != 3
        when (ev.action and ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                if (isAnimate) {
                    cancelAnimator()
                }
                downTime = System.currentTimeMillis()
                downRawX = rawX
                downRawY = rawY
                offsetX = ev.x // ACTION_DOWN 时的坐标
                offsetY = ev.y
                isDrag = false
                Log.d(TAG, " screenTouchX $rawX--- viewTouchX $offsetX")
                true
            }
            MotionEvent.ACTION_MOVE -> {
                // Once a drag starts it stays a drag, so later small moves still follow the
                // finger.
                if (isDrag || (abs(rawX - downRawX) >= moveThreshold || abs(rawY - downRawY) >= moveThreshold)) {
                    isDrag = true
                    Log.d(TAG, " touchX ${getXByTouch()}--- touchy ${getYByTouch()}")
                    positionUpdate?.invoke(getXByTouch(), getYByTouch())
                }
                true
            }
            MotionEvent.ACTION_UP -> {
                // A tap that interrupted a snap animation snaps again from where the window
                // stopped, instead of clicking.
                if (isDrag || isCancelAnimator) {
                    snapEdge(isAnimate)
                } else {
                    // A press shorter than 500 ms from ACTION_DOWN is a click and a longer one is
                    // a long click; every child receives it.
                    val isClick = (System.currentTimeMillis() - downTime < 500)
                    for (i in 0 until childCount) {
                        if (isClick) {
                            getChildAt(i).performClick()
                        } else {
                            getChildAt(i).performLongClick()
                        }
                    }
                }
                true
            }
            else -> true
        }
        return true
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Cleared so a later animator frame cannot try to move a window that is gone.
        positionUpdate = null
        cancelAnimator()
    }

    override fun onGlobalLayout() {
        // Removed first so this runs only once; the view is measured by now, so the owner can
        // place it by gravity.
        viewTreeObserver.removeOnGlobalLayoutListener(this)
        layoutCallback?.invoke()
        // The view starts invisible, so it can be laid out and sized before it is shown.
        visibility = config.initialVisibility()
    }

    override fun onPreDraw(): Boolean {
        // Runs once on the first frame. Android dispatches global layout before pre-draw, so this
        // placement from config.initialPosition() comes after the gravity placement and, outside
        // mode 3, animates from there to an edge.
        viewTreeObserver.removeOnPreDrawListener(this)
        val initialPos = config.initialPosition()
        val initialPosX = initialPos.first.toFloat()
        val initialPosY = initialPos.second.toFloat()
        if (config.edgeMode() != 3) {
            snapTo(initialPosX, initialPosY, true)
        } else {
            animateTo(initialPosX, initialPosY, initialPosX, initialPosY, false)
        }
        // Returning true lets the frame draw.
        return true
    }

}
