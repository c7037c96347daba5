/*
 * Combines LayoutInterceptors so that a card can be given one extra that asks them in insertion
 * order. Each call stops at the first interceptor that returns a holder, a view type or a true
 * bind result, so earlier interceptors shadow later ones. The list grows only through
 * addInterceptor, and clearInterceptors empties it only when the lego_opt_dsl_card switch is on.
 */
package com.cytavel.library.lego.core

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.cytavel.library.lego.util.isEnabled

/**
 * 由多个拦截器组成，依次交给每个拦截器处理，取第一个处理结果。
 */
open class InterceptorChain : LayoutInterceptor() {

    private val interceptors = mutableListOf<LayoutInterceptor>()

    override fun createViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder? {
        for (item in interceptors) {
            // 如果拦截器返回非空，使用第一个非空返回值。
            val layoutExtra = item.createViewHolder(parent, viewType)
            if (layoutExtra != null) {
                return layoutExtra
            }
        }
        return null
    }

    override fun getViewType(position: Int): Int? {
        // 返回第一个非空结果，全部为空时返回 null
        for (item in interceptors) {
            val viewType = item.getViewType(position)
            if (viewType != null) {
                return viewType
            }
        }
        return null
    }

    fun clearInterceptors() {
        // With the switch off, clearing does nothing and interceptors added earlier stay active.
        if (!isEnabled("lego_opt_dsl_card")) {
            return;
        }
        interceptors.clear()
    }

    fun addInterceptor(interceptor: LayoutInterceptor) {
        interceptors.add(interceptor)
    }

    override fun onBindHolder(holder: RecyclerView.ViewHolder, position: Int): Boolean {
        for (item in interceptors) {
            // 如果拦截器返回true，则本次以他的布局为标准。其他的所有布局忽略
            if (item.onBindHolder(holder, position)) {
                return true
            }
        }
        return false
    }
}
