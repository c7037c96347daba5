package com.cytavel.ui.view.util

import android.view.View
import androidx.annotation.StringRes
import com.scwang.smartrefresh.layout.api.RefreshLayout

/** Small view helpers of the ui library. */
object ViewUtils {

    @JvmStatic
    fun show(view: View?) {
        view?.visibility = View.VISIBLE
    }

    @JvmStatic
    fun hide(view: View?) {
        view?.visibility = View.GONE
    }

    @JvmStatic
    fun getString(view: View, @StringRes resId: Int): String = view.context.getString(resId)

    /** A refresh that brought nothing to show ends as a success. */
    @JvmStatic
    fun notifyLoadEmpty(refreshLayout: RefreshLayout) {
        refreshLayout.finishRefresh(true)
    }

    /** A refresh that failed ends with the header's failure state. */
    @JvmStatic
    fun notifyLoadError(refreshLayout: RefreshLayout) {
        refreshLayout.finishRefresh(false)
    }
}
