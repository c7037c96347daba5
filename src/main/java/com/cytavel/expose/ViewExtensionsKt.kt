/*
 * Visibility tests used by ExposeChecker. visibleRect asks only whether any part of the view is on
 * screen. isCover treats the view as covered unless it is fully visible, every ancestor is
 * VISIBLE, and no later sibling of the view or of any ancestor overlaps it on screen.
 */
package com.cytavel.expose

import android.graphics.Rect
import android.view.View
import android.view.ViewGroup

fun View.visibleRect(): Boolean {
    return this.getLocalVisibleRect(Rect())
}

fun View.isCover(): Boolean {
    var isCover: Boolean
    var rect = Rect()
    val isLocalVisible = this.getLocalVisibleRect(rect)
    val visHeight = rect.bottom - rect.top
    val visWidth = rect.right - rect.left
    val viewHeight = this.measuredHeight
    val viewWidth = this.measuredWidth
    // 只有当设置测量尺寸和可视区域的尺寸一样大时才认为该View是可见的
    val isVisibleRect =
            isLocalVisible && (visHeight >= viewHeight) && (visWidth >= viewWidth)
    // Any clipped edge counts: a 100x50 view with a 100x40 visible rect is covered.
    if (!isVisibleRect) {
        return true
    }

    // Walk up the hierarchy; any later sibling overlapping the view counts as a cover
    var curView = this
    while (curView.parent is ViewGroup) {
        val curViewParent = curView.parent as ViewGroup
        if (curViewParent.visibility != View.VISIBLE) {
            return true
        }
        // Only siblings after the view are tested; if the view is not found, start exceeds
        // childCount and nothing is tested.
        val start = curView.indexOfViewInParent(curViewParent) + 1
        val end = curViewParent.childCount
        for (i in start until end) {
            val viewRect = Rect()
            curView.getGlobalVisibleRect(viewRect)
            val brotherViewRect = Rect()
            val brotherView = curViewParent.getChildAt(i)
            brotherView.getGlobalVisibleRect(brotherViewRect)
            isCover = Rect.intersects(viewRect, brotherViewRect)
            if (isCover) {
                return true
            }
        }
        curView = curViewParent
    }
    return false
}

fun View.indexOfViewInParent(parent: ViewGroup): Int {
    for (index in 0 until parent.childCount) {
        if (parent.getChildAt(index) === this) {
            return index
        }
    }
    return parent.childCount
}
