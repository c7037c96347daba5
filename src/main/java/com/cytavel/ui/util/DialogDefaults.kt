package com.cytavel.ui.util

import com.cytavel.hellobikeatlas.R

/** The dialogs' defaults: the background drawn behind their content. */
object DialogDefaults {
  @JvmField
  val dialogBackground: Int = R.drawable.hmui_dialog_bg
}
