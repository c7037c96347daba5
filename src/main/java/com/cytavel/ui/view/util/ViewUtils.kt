package com.cytavel.ui.view.util

import com.scwang.smartrefresh.layout.api.RefreshLayout

/** Refresh helpers of the ui library (visibility and resource helpers: com.cytavel.ext.android.view.ViewUtils). */
object ViewUtils {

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
