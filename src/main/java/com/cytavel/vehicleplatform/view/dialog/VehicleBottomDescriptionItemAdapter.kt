package com.cytavel.vehicleplatform.view.dialog

import android.text.Html
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cytavel.rentcar.R

/** The rows of [VehicleBottomDescriptionDialog]: one text each, parsed as HTML like the dialog's title. */
class VehicleBottomDescriptionItemAdapter(layoutResId: Int, data: List<String>?) : BaseQuickAdapter<String, BaseViewHolder>(layoutResId, data) {
    override fun convert(helper: BaseViewHolder?, item: String?) {
        helper?.setText(R.id.tvContent, Html.fromHtml(item.orEmpty()))
    }
}
