/*
 * Passes a click to onNoDoubleClick only when ClickThrottle allows it and more than 500 ms have
 * passed since the last accepted click.
 */
package com.cytavel.versionupdate.listener

import android.view.View
import com.cytavel.atlas.utils.ClickThrottle
import java.util.Calendar

abstract class NoDoubleClickListener : View.OnClickListener {

    /**
     * 最后一次点击的时间
     */
    private var lastClickTime: Long = 0
    private val doubleTap = ClickThrottle()

    override fun onClick(v: View) {
        if (!doubleTap.isNotDoubleTap()) {
            return
        }
        val currentTime = Calendar.getInstance().timeInMillis

        // The gap must exceed 500 ms, so after a click accepted at 1000 a click at 1500 is dropped
        // and one at 1501 passes.
        if (currentTime - lastClickTime > MIN_CLICK_DELAY_TIME) {
            lastClickTime = currentTime
            onNoDoubleClick(v)
        }
    }

    abstract fun onNoDoubleClick(view: View)

    companion object {
        const val MIN_CLICK_DELAY_TIME = 500//单位毫秒
    }
}
