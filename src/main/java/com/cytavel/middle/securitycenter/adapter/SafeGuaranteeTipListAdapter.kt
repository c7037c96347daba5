/*
 * Binds one tip string per row into the row's tv_tip view; a null string leaves the view empty.
 */
package com.cytavel.middle.securitycenter.adapter

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cytavel.rentcar.R

class SafeGuaranteeTipListAdapter(layoutId: Int) :
        BaseQuickAdapter<String, BaseViewHolder>(layoutId) {
    override fun convert(helper: BaseViewHolder?, item: String?) {
        val textView = helper?.getView<TextView>(R.id.tv_tip)
        textView?.text = item
    }
}
