package com.rentatix.sinan.util

import android.graphics.Rect
import android.util.TypedValue
import android.view.TouchDelegate
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Widens the view's touch area by dp on each side (through its parent's touch delegate).
 */
fun View.enlargeTouchArea(dp: Int) {
    val parentView = parent as? View ?: return
    val extra = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp.toFloat(), resources.displayMetrics).toInt()
    parentView.post {
        val rect = Rect()
        getHitRect(rect)
        rect.inset(-extra, -extra)
        parentView.touchDelegate = TouchDelegate(rect, this)
    }
}

/**
 * Closes the soft keyboard when the user starts scrolling the list.
 */
fun RecyclerView.hideOnScroll() {
    addOnScrollListener(object : RecyclerView.OnScrollListener() {
        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            if (newState == RecyclerView.SCROLL_STATE_DRAGGING) KeyboardHelper.hideKeyboard(recyclerView)
        }
    })
}
