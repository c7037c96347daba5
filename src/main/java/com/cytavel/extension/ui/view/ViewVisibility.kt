package com.cytavel.extension.ui.view

import android.view.View

/** Whether the view is shown; set false, it is gone (as View.setVisible). */
var View.visible: Boolean
    get() = visibility == View.VISIBLE
    set(value) {
        visibility = if (value) View.VISIBLE else View.GONE
    }
