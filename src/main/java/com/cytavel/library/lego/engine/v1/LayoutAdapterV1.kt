/*
 * Top-level vlayout adapter whose holder creation never throws outward. Any exception from the
 * delegated creation is reported through LegoReporter and printed, and a SimpleViewHolder around
 * an empty View is returned in its place.
 */
package com.cytavel.library.lego.engine.v1

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.vlayout.DelegateAdapter
import com.alibaba.android.vlayout.VirtualLayoutManager
import com.cytavel.library.lego.core.LegoLayoutAdapter
import com.cytavel.library.lego.helper.SimpleViewHolder
import com.cytavel.library.lego.util.LegoReporter

class LayoutAdapterV1(layoutManager: VirtualLayoutManager) :
    DelegateAdapter(layoutManager, true), LegoLayoutAdapter {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val holder = try {
            super.onCreateViewHolder(parent, viewType)
        } catch (exception: Exception) {
            LegoReporter.reportError("onCreateViewHolder", "", exception)
            exception.printStackTrace()
            null
        }
        // The placeholder means RecyclerView always receives a holder, though that holder shows
        // nothing.
        return holder ?: SimpleViewHolder(View(parent.context))
    }
}
