package com.cytavel.ui.util

import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager

/** Shows and hides the soft keyboard for a view. */
object KeyboardUtils {
  @JvmStatic
  fun hideKeyboard(view: View) {
    val imm = view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager ?: return
    imm.hideSoftInputFromWindow(view.windowToken, 0)
  }

  /** Focuses the view and shows the keyboard for it after delayMillis. */
  @JvmStatic
  fun showKeyboard(view: View, delayMillis: Long) {
    view.postDelayed({
      view.requestFocus()
      val imm = view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
      imm?.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT)
    }, delayMillis)
  }
}
