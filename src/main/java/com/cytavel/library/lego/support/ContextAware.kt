package com.cytavel.library.lego.support

import android.content.Context

/** A module that is handed the page's context when the page protects itself against crashing modules. */
interface ContextAware {
    fun attach(context: Context)
}
