package com.cytavel.ui.view.ext

import android.view.View

/** ViewUtils.gone as the extension the user pages call. */
fun View.gone() = ViewUtils.gone(this)

/** ViewUtils.visible as the extension the user pages call. */
fun View.visible() = ViewUtils.visible(this)

/** ViewUtils.show as the extension the me tab's views call. */
fun View.showView() = ViewUtils.show(this)

/** ViewUtils.hide as the extension the me tab's views call. */
fun View.hideView() = ViewUtils.hide(this)
