/*
 * Click listener that asks its own ClickThrottle on every click and returns early when
 * isNotDoubleTap() is false.
 */
package com.cytavel.atlas.business.portal

import android.view.View

import com.cytavel.atlas.utils.ClickThrottle

class DebouncedClickListener : View.OnClickListener {
    private val throttle = ClickThrottle()
    override fun onClick(view: View) {
        if (!throttle.isNotDoubleTap()) {
            return //wait debounce
        }
    }
}
