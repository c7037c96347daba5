package com.cytavel.ui.app.dialog.v2

import android.content.Context
import android.widget.ScrollView

/**
 * The scroller that holds a dialog's body text, so a long text scrolls inside the dialog's capped
 * height (its scrollbar style comes from the themed context it is made with).
 */
class ScrollContentView(context: Context) : ScrollView(context)
