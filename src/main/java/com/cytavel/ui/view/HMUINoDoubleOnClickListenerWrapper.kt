package com.cytavel.ui.view

import android.view.View
import com.cytavel.bundlelibrary.business.view.NoDoubleClickListener

/** Hands a click on to the wrapped listener, dropping clicks that follow within 500 ms. */
open class HMUINoDoubleOnClickListenerWrapper(private val listener: View.OnClickListener?) : NoDoubleClickListener() {
  override fun onNoDoubleClick(v: View) {
    listener?.onClick(v)
  }
}
