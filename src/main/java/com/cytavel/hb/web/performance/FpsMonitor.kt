/*
 * Measures the frame rate of an OhoWebView by chaining Choreographer frame callbacks, and shows
 * the result on a debug overlay added to that view. start() runs only when
 * WebContainerDelegate.isDebug() is true and the view is not preloaded, and it creates the overlay
 * and the callback just once. onFrame then reposts itself every frame, counting frames and
 * publishing a rate about once a second. pause() and resume() remove and repost the same callback.
 * stop() drops the callback, after which resume() has nothing to post.
 */
package com.cytavel.hb.web.performance

import android.view.Choreographer
import com.cytavel.hb.web.WebContainerDelegate
import com.cytavel.hb.web.view.OhoWebDebugView
import com.cytavel.hb.web.view.OhoWebView
import com.cytavel.hb.web.viewext.isPreloaded

class FpsMonitor(private val webView: OhoWebView) {

    // 用于统计帧数
    private var frameCount = 0

    // 上次记录帧率的时间
    private var lastFrameTime: Long = 0

    // 添加FpsView
    private var debugView: OhoWebDebugView? = null

    // 定义 FrameCallback 来监听每秒帧数
    private var frameCallback: Choreographer.FrameCallback? = null

    /**
     * The first frame after start or resume only sets the baseline time. Rates are then computed
     * over windows of at least one second.
     */
    private fun onFrame(frameTimeNanos: Long) {
        if (lastFrameTime == 0L) {
            lastFrameTime = frameTimeNanos
        }
        frameCount++
        if (frameTimeNanos - lastFrameTime >= 1000000000L) { // 大于等于1秒
            // Example: 62 frames over 1.03e9 ns gives 62 / 1.03 ≈ 60.2, which is truncated to 60
            // for display.
            val fps = frameCount / ((frameTimeNanos - lastFrameTime) / 1000000000.0f)
            debugView?.setFps(fps.toInt())
            // 重置计数器和时间戳
            frameCount = 0
            lastFrameTime = frameTimeNanos
        }
        // 重新安排下一帧回调
        Choreographer.getInstance().postFrameCallback(frameCallback)
    }

    fun start() {
        if (webView.isPreloaded()) return //如果是预加载模式，不初始化FPS
        if (!WebContainerDelegate.isDebug()) return //只有是debug模式才初始化
        if (debugView != null) return //重复检测

        debugView = OhoWebDebugView(webView.context)
        webView.addView(debugView)
        // 初始化 FrameCallback
        frameCallback = Choreographer.FrameCallback { frameTimeNanos: Long ->
            onFrame(frameTimeNanos)
        }
        // Only the first frame is posted here; from then on onFrame keeps the chain going.
        Choreographer.getInstance().postFrameCallback(frameCallback)
    }

    fun setOfflineMode(builtIn: Boolean) {
        debugView?.setOfflineModeStatue(builtIn)
    }

    // 恢复FPS监测
    fun resume() {
        // 重新安排下一个帧回调
        try {
            if (frameCallback != null) {
                // Zeroing both counters makes the next frame a fresh baseline, so the paused
                // interval does not drag the rate down.
                frameCount = 0
                lastFrameTime = 0
                Choreographer.getInstance().postFrameCallback(frameCallback)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    // 暂停FPS监测
    fun pause() {
        try {
            if (frameCallback != null) {
                Choreographer.getInstance().removeFrameCallback(frameCallback)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    // 停止FPS监测
    fun stop() {
        try {
            if (frameCallback != null) {
                Choreographer.getInstance().removeFrameCallback(frameCallback)
                // Once the callback is null, resume() does nothing. start() will not rebuild the
                // callback either, because the overlay still exists.
                frameCallback = null
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Returns null when start() never created the overlay.
     */
    fun isInfoShown(): Boolean? = debugView?.infoStatus()

    fun hideDebugInfo() {
        debugView?.hideInfo()
    }
}
