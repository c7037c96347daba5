package com.cytavel.ui.util

import android.graphics.Color

/** The default colours of the dialog buttons' titles and backgrounds. */
object SelectableViewHelperImpl {
  @JvmField
  val DEFAULT_TITLE_COLOR: Int = Color.parseColor("#FFFFFF")

  @JvmField
  val DEFAULT_BUTTON_COLOR: Int = Color.parseColor("#0088FF")
}
