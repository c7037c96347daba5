/*
 * Extends the vlayout layout manager so that a child lookup that finds nothing is reported, with
 * its index, to the DebugHub listener (when one is set) before null is returned.
 */
package com.cytavel.adapter.compose.widget

import android.content.Context
import android.view.View
import com.alibaba.android.vlayout.VirtualLayoutManager
import com.cytavel.adapter.compose.util.DebugHub

internal class SafeVirtualLayoutManager(context: Context) : VirtualLayoutManager(context) {

    // Reports lookups that found no child instead of failing silently
    override fun getChildAt(index: Int): View? {
        return super.getChildAt(index) ?: kotlin.run {
            DebugHub.listener?.send("getChildAt", hashMapOf("index" to "$index"))
            null
        }
    }
}
