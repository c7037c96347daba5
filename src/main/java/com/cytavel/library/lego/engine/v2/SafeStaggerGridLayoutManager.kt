package com.cytavel.library.lego.engine.v2

import android.util.Log
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager

/**
 * The stagger engine's layout manager: a layout pass that meets an adapter changed under it
 * (the known RecyclerView "Inconsistency detected" IndexOutOfBoundsException) is logged and
 * skipped instead of ending the app; the next pass lays the list out again.
 */
class SafeStaggerGridLayoutManager(spanCount: Int, orientation: Int) :
    StaggeredGridLayoutManager(spanCount, orientation) {

    override fun onLayoutChildren(recycler: RecyclerView.Recycler?, state: RecyclerView.State?) {
        try {
            super.onLayoutChildren(recycler, state)
        } catch (e: IndexOutOfBoundsException) {
            Log.w("SafeStaggerGrid", "layout skipped", e)
        }
    }
}
