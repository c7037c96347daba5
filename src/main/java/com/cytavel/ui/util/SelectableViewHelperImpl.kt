package com.cytavel.ui.util

import com.cytavel.hellobikeatlas.R

/**
 * The dialog buttons' defaults, as the buttons read them: DEFAULT_TITLE_COLOR is the filled
 * button's background and DEFAULT_BUTTON_COLOR its text colour (resource ids).
 */
object SelectableViewHelperImpl {
  @JvmField
  val DEFAULT_TITLE_COLOR: Int = R.drawable.hmui_button_fill_bg_selector

  @JvmField
  val DEFAULT_BUTTON_COLOR: Int = R.color.hmui_button_fill_text_selector
}
