package com.cytavel.userbundle.business.login.view

import android.app.Activity
import android.graphics.Rect
import android.view.View
import android.view.ViewTreeObserver

/**
 * Watches an activity's window for the soft keyboard: when the visible part of the window shrinks
 * by more than a quarter of its height the keyboard is up ([KEYBOARD_SHOW]), when it grows back it
 * is down ([KEYBOARD_HIDE]); each change goes to the listener with the keyboard's height and the
 * visible height.
 */
class InputMethodLayout(activity: Activity?) : ViewTreeObserver.OnGlobalLayoutListener {

    /** Told of each keyboard change (state, keyboard height, visible height). */
    interface KeyboardsChangeListener {
        fun onKeyBoardStateChange(state: Int, keyboardHeight: Int, displayHeight: Int)
    }

    private var rootView: View? = activity?.window?.decorView
    private var listener: KeyboardsChangeListener? = null
    private var keyboardShown = false

    fun setKeyboardStateListener(listener: KeyboardsChangeListener?) {
        this.listener = listener
        rootView?.viewTreeObserver?.removeOnGlobalLayoutListener(this)
        if (listener != null) rootView?.viewTreeObserver?.addOnGlobalLayoutListener(this)
    }

    override fun onGlobalLayout() {
        val root = rootView ?: return
        val visible = Rect()
        root.getWindowVisibleDisplayFrame(visible)
        val rootHeight = root.height
        if (rootHeight <= 0) return
        val keyboardHeight = rootHeight - visible.bottom
        val shown = keyboardHeight > rootHeight / 4
        if (shown == keyboardShown) return
        keyboardShown = shown
        listener?.onKeyBoardStateChange(if (shown) KEYBOARD_SHOW else KEYBOARD_HIDE, if (shown) keyboardHeight else 0, visible.bottom)
    }

    fun onDestroy() {
        rootView?.viewTreeObserver?.removeOnGlobalLayoutListener(this)
        rootView = null
        listener = null
    }

    companion object {
        const val KEYBOARD_SHOW = -3
        const val KEYBOARD_HIDE = -2
    }
}
