package com.cytavel.magiccube.utils

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.os.Build
import android.view.ActionMode
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.TextView

/** The card input fields' text view settings: the selection menu, the cursor colour, the focus with its keyboard. */
object TextViewHelper {

    private val noMenu = object : ActionMode.Callback {
        override fun onCreateActionMode(mode: ActionMode?, menu: Menu?): Boolean = false
        override fun onPrepareActionMode(mode: ActionMode?, menu: Menu?): Boolean = false
        override fun onActionItemClicked(mode: ActionMode?, item: MenuItem?): Boolean = false
        override fun onDestroyActionMode(mode: ActionMode?) {}
    }

    /** Whether selecting text offers the copy/paste menu. */
    fun setSelectionMenuEnabled(view: TextView, enabled: Boolean) {
        val callback = if (enabled) null else noMenu
        view.customSelectionActionModeCallback = callback
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            view.customInsertionActionModeCallback = callback
        }
    }

    /** The cursor drawn in [color], 2dp wide (the system keeps its own cursor before Android 10). */
    fun setCursorColor(view: TextView, color: Int) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) return
        view.textCursorDrawable = GradientDrawable().apply {
            setColor(color)
            setSize((2 * view.resources.displayMetrics.density).toInt(), 0)
        }
    }

    /** Focuses the field and shows the keyboard. */
    fun requestFocus(view: View?) {
        view ?: return
        view.requestFocus()
        (view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager)
            ?.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT)
    }

    /** Takes the focus (and so the cursor) off the field and hides the keyboard. */
    fun clearFocus(view: View?) {
        view ?: return
        view.clearFocus()
        (view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager)
            ?.hideSoftInputFromWindow(view.windowToken, 0)
    }
}
