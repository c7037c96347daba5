/*
 * Hosts a vertical RecyclerView of menu entries and forwards the adapter position of a tapped row
 * to the public listener field.
 */
package com.cytavel.platform.balance.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cytavel.hellobikeatlas.R
import com.cytavel.platform.balance.adapter.MenuAdapter

class MenuListView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr) {
    private var adapter: MenuAdapter? = null
    var listener: ItemClickListener? = null

    init {
        View.inflate(context, R.layout.pb_view_menu_list, this)
        findViewById<RecyclerView>(R.id.menu_rv).layoutManager = LinearLayoutManager(context)
        adapter = MenuAdapter()
        findViewById<RecyclerView>(R.id.menu_rv).adapter = adapter
        // The listener is read at click time, so it can be assigned after construction; taps made
        // while no listener is set are ignored.
        adapter?.setOnItemClickListener { _, _, position ->
            listener?.onItemClick(position)
        }
    }

    /**
     * Replaces the adapter's whole list with the given items.
     */
    internal fun setDataList(list: List<MenuAdapter.MenuItem>) {
        adapter?.setNewData(list)
    }


    interface ItemClickListener {
        fun onItemClick(index: Int)
    }



}
