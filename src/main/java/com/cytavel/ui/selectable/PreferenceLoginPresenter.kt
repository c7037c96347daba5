package com.cytavel.ui.selectable

import android.view.View

/** What a selectable layout tells of its press: its helper shows the press on the view. */
interface PreferenceLoginPresenter {
  fun onPressedChanged(view: View, pressed: Boolean)
}
