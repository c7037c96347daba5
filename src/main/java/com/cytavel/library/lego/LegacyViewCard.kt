/*
 * Deprecated card that builds each view holder by wrapping the view from onCreateView in a
 * SimpleViewHolder; binding does nothing and getLayoutExtra returns null.
 */
package com.cytavel.library.lego

import android.content.Context
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.cytavel.library.lego.core.InterceptorChain
import com.cytavel.library.lego.helper.SimpleViewHolder

@Deprecated(message = "线上异常,有问题.暂使用SimpleCard")
abstract class LegacyViewCard : LegoLayoutPage() {
    protected open fun onDisplayView() {

    }

    override fun getLayoutExtra(): InterceptorChain? {
        return null
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, viewType: Int) {

    }

    override fun onCreateViewHolder(viewType: Int): RecyclerView.ViewHolder {
        // The context is force-unwrapped, so creating a holder before one is set throws.
        val context = context!!
        val rootView = onCreateView(context)
        return SimpleViewHolder(rootView)
    }

    abstract fun onCreateView(context: Context): View
}
