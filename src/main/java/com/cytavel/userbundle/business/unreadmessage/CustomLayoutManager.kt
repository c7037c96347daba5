package com.cytavel.userbundle.business.unreadmessage

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/** A linear layout manager whose vertical scrolling moves speedRatio times the finger's distance. */
class CustomLayoutManager(context: Context) : LinearLayoutManager(context) {

    private var speedRatio = 1.0

    fun setSpeedRatio(speedRatio: Double) {
        this.speedRatio = speedRatio
    }

    override fun scrollVerticallyBy(dy: Int, recycler: RecyclerView.Recycler?, state: RecyclerView.State?): Int {
        val wanted = (dy * speedRatio).toInt()
        val scrolled = super.scrollVerticallyBy(wanted, recycler, state)
        // All of it scrolled: the whole finger move is used; at an end, what was left over is not.
        return if (scrolled == wanted) dy else scrolled
    }
}
