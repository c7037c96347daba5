/*
 * Shows a view as an overlay window above other apps and keeps it positioned through
 * WindowManager. show() wraps the view in a FloatLayout, adds it with wrap-content parameters
 * anchored at the top-left, and wires two callbacks. Drag and snap positions are written into the
 * shared layoutParams and pushed with updateViewLayout. The first layout applies the configured
 * gravity and offset. dismiss() removes the window, and the visibility accessors pass through to
 * the wrapping layout.
 */
package com.cytavel.vehicle.ui.floatwindow.global

import android.content.Context
import android.graphics.PixelFormat
import android.graphics.Rect
import android.os.Build
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.FrameLayout
import com.cytavel.vehicle.ui.util.ScreenUtils
import com.cytavel.vehicle.ui.floatwindow.FloatConfig

/**
 * ================================================
 * 描    述：全局浮窗
 * ================================================
 */
class GlobalFloatWindow(private val context: Context) {

    private var windowManager: WindowManager? = null
    private var floatLayout: FloatLayout? = null
    /**
     * One params object is reused across show() calls and position updates; x and y are never
     * reset, so they carry over between calls.
     */
    private val layoutParams = WindowManager.LayoutParams()

    /**
     * 更新浮窗位置
     */
    private fun updatePosition(floatLayout: FloatLayout, config: FloatConfig) {
        // getRectSize fills in the display size, so res.right is its width and res.bottom its
        // height.
        val res = Rect()
        windowManager?.defaultDisplay?.getRectSize(res)
        // Vertical centering and bottom alignment use the height below the status bar, for example
        // 1080 - 60 = 1020.
        val realWindowHeight = res.bottom - ScreenUtils.getStatusBarHeight(context)
        when (config.gravity()) {
            // Only exact gravity values match; combinations not listed, such as TOP or START|TOP,
            // leave x and y unchanged. shr 1 halves a value, so a display width of 1920 and a view
            // width of 300 give x = 810.
            Gravity.CENTER_HORIZONTAL, Gravity.TOP or Gravity.CENTER_HORIZONTAL -> layoutParams.x = (res.right - floatLayout.width) shr 1
            Gravity.CENTER -> {
                layoutParams.x = (res.right - floatLayout.width) shr 1
                layoutParams.y = (realWindowHeight - floatLayout.height) shr 1
            }
            Gravity.CENTER_VERTICAL, Gravity.CENTER_VERTICAL or Gravity.LEFT, Gravity.CENTER_VERTICAL or Gravity.START -> layoutParams.y = (realWindowHeight - floatLayout.height) shr 1
            Gravity.RIGHT, Gravity.RIGHT or Gravity.TOP, Gravity.END, Gravity.END or Gravity.TOP -> layoutParams.x = res.right - floatLayout.width
            Gravity.RIGHT or Gravity.CENTER_VERTICAL, Gravity.END or Gravity.CENTER_VERTICAL -> {
                layoutParams.x = res.right - floatLayout.width
                layoutParams.y = (realWindowHeight - floatLayout.height) shr 1
            }
            Gravity.BOTTOM, Gravity.BOTTOM or Gravity.START, Gravity.LEFT or Gravity.BOTTOM, Gravity.START or Gravity.BOTTOM -> layoutParams.y = realWindowHeight - floatLayout.height
            Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL -> {
                layoutParams.x = (res.right - floatLayout.width) shr 1
                layoutParams.y = realWindowHeight - floatLayout.height
            }
            Gravity.BOTTOM or Gravity.END, Gravity.RIGHT or Gravity.BOTTOM -> {
                layoutParams.x = res.right - floatLayout.width
                layoutParams.y = realWindowHeight - floatLayout.height
            }
        }
        // The offset is added after the gravity step, so it shifts whatever position that step
        // left.
        layoutParams.x += config.offset().first
        layoutParams.y += config.offset().second
        windowManager?.updateViewLayout(floatLayout, layoutParams)
    }

    private fun initWindowParams() {
        windowManager = context.applicationContext.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        // The overlay window type depends on the API level; both types need the app to hold the
        // overlay permission.
        layoutParams.type = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY else WindowManager.LayoutParams.TYPE_PHONE
        layoutParams.format = PixelFormat.RGBA_8888
        // Top-left gravity makes x and y plain screen offsets, matching the coordinates
        // FloatLayout reports.
        layoutParams.gravity = Gravity.START or Gravity.TOP
        // Not focusable, so keys and the IME stay with the app behind. With not-touch-modal set,
        // touches outside the window pass through to windows beneath.
        layoutParams.flags = (WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                or WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL or
                WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH or
                WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN)
        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT
    }

    fun getVisibility(): Int {
        // Reports GONE when no window has been shown.
        return floatLayout?.visibility ?: View.GONE
    }

    fun setVisibility(visibility: Int) {
        floatLayout?.visibility = visibility
    }

    /**
     * 展示悬浮窗
     *
     * @param view 悬浮布局
     * @param config 悬浮窗配置
     */
    fun show(view: View, config: FloatConfig) {
        initWindowParams()
        floatLayout = FloatLayout(context, config)
        // The child gets the configured size, and the window wraps around it.
        view.layoutParams = FrameLayout.LayoutParams(config.width(), config.height())
        // The layout is made invisible rather than gone so it still gets measured; onGlobalLayout
        // later applies config.initialVisibility().
        floatLayout?.visibility = View.INVISIBLE
        floatLayout?.addView(view)
        floatLayout?.also { windowManager?.addView(it, layoutParams) }
        // Reads the floatLayout field each time it fires, and skips a view that is no longer
        // attached, since updateViewLayout needs a view the window manager currently holds.
        floatLayout?.positionUpdate = { x, y ->
            floatLayout?.also {
                if (it.isAttachedToWindow) {
                    layoutParams.x = x.toInt()
                    layoutParams.y = y.toInt()
                    windowManager?.updateViewLayout(it, layoutParams)
                }
            }
        }
        // Runs after the first layout, so width and height are real when gravity is applied.
        floatLayout?.layoutCallback = {
            floatLayout?.apply {
                updatePosition(this, config)
            }
        }
    }

    /**
     * 关闭浮窗
     */
    fun dismiss() {
        // Failures from removal, for example when the window is already gone, are printed and
        // ignored.
        try {
            floatLayout?.also {
                windowManager?.removeViewImmediate(it)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

}
