/*
 * Gives the adapter a placeholder row: a plain View sized 0 by 0, so it takes no space.
 */
package com.cytavel.ads.base.view.slidead

import android.content.Context
import android.view.View
import androidx.recyclerview.widget.RecyclerView

class UnKnownViewHolder(context: Context) : RecyclerView.ViewHolder(View(context).apply {
    layoutParams = RecyclerView.LayoutParams(0, 0)
})
