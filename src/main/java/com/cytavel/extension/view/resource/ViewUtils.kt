package com.cytavel.extension.view.resource

import android.content.Context
import android.view.View
import androidx.annotation.ColorRes
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat

fun View.getColor(@ColorRes id: Int): Int = ContextCompat.getColor(context, id)

fun View.getString(@StringRes id: Int): String = context.getString(id)

/**
 * View helpers: visibility and resources.
 */
object ViewUtils {
    @JvmStatic
    fun getString(view: View, @StringRes id: Int): String = view.context.getString(id)

    @JvmStatic
    fun getString(context: Context, @StringRes id: Int): String = context.getString(id)

    @JvmStatic
    fun getColor(view: View, @ColorRes id: Int): Int = ContextCompat.getColor(view.context, id)

    @JvmStatic
    fun getColor(context: Context, @ColorRes id: Int): Int = ContextCompat.getColor(context, id)
}
