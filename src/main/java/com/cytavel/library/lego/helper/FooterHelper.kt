/*
 * Contributes exactly one footer row, whose view comes from the LegoRecyclerView it is attached
 * to. onAttachPage must run before holders are created, because it reads mFooter there. With a
 * different parent, or no footer, the row is an empty View. A FooterLifecycle footer is handed its
 * view when the holder is created and is rebound on each bind.
 */
package com.cytavel.library.lego.helper

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.cytavel.library.lego.LegoLayoutPage
import com.cytavel.library.lego.core.FooterLifecycle
import com.cytavel.library.lego.core.LayoutModel
import com.cytavel.library.lego.core.LegoRecyclerView
import com.cytavel.library.lego.core.ViewLifecycle

/**
 * 底部组件
 */
class FooterHelper : LegoLayoutPage() {

    private var footer: ViewLifecycle? = null

    override fun getItemCount(): Int {
        // 始终有一个底部组件
        return 1
    }

    override fun onCreate() {
        super.onCreate()
    }


    override fun layout(): LayoutModel {
        return LayoutModel()
    }

    override fun onAttachPage(parent: ViewGroup) {
        super.onAttachPage(parent)
        footer = (parent as? LegoRecyclerView)?.mFooter
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, viewType: Int) {
        (footer as? FooterLifecycle)?.bindView(holder.itemView)
    }

    override fun onCreateViewHolder(viewType: Int): RecyclerView.ViewHolder {
        // The same view is set on the footer that the holder wraps, so bindView later acts on it.
        val v = footer?.getView() ?: View(context)
        (footer as? FooterLifecycle)?.setView(v)
        return object : RecyclerView.ViewHolder(v) {}
    }

}
