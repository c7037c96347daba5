/*
 * Binds each UseGuideOptionItem to the sn_item_useguide_view row by writing its optionName into
 * the row's text view. convert only hands off to bindOption, which subclasses can call. A null
 * holder or a missing view leaves the row unchanged.
 */
package com.rentatix.sinan.view.useguide

import android.content.Context
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cytavel.hellobikeatlas.R
import com.rentatix.sinan.view.useguide.model.UseGuideOptionItem

class SNUseGuideAdapter(context: Context, data: List<UseGuideOptionItem>?) :
    BaseQuickAdapter<UseGuideOptionItem, BaseViewHolder>(R.layout.sn_item_useguide_view, data) {

    override fun convert(helper: BaseViewHolder?, item: UseGuideOptionItem) {
        bindOption(helper, item)
    }

    protected fun bindOption(helper: BaseViewHolder?, item: UseGuideOptionItem) {
        val optionTv: TextView? = helper?.getView<TextView?>(R.id.tv_useguide_content)
        optionTv?.text = item.optionName
    }
}
