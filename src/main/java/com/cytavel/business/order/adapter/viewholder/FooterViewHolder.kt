/*
 * Shows a NoDataFooterView as a list row with the given text; the cast requires that view be a
 * TextView.
 */
package com.cytavel.business.order.adapter.viewholder

import android.view.ViewGroup
import android.widget.TextView

import com.cytavel.business.order.widget.NoDataFooterView

class FooterViewHolder(parent: ViewGroup, text: String?) : BaseOrderViewHolder(NoDataFooterView(parent.context)) {
    init {
        (itemView as TextView).run {
            this.text = text
        }
    }
}
