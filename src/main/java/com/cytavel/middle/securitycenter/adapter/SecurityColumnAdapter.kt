/*
 * Binds column cards with a title, a subtitle and an icon that Glide loads from imageUrl. A
 * non-null item returns early once the icon is handled, either loaded or cleared. A null item, or
 * a null imageUrl when the row has no icon view, falls through to the final block, which clears
 * all three views, including text just set.
 */
package com.cytavel.middle.securitycenter.adapter

import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glideMock.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cytavel.hellobikeatlas.R
import com.cytavel.middle.securitycenter.net.result.ColumnItem

class SecurityColumnAdapter : BaseQuickAdapter<ColumnItem, BaseViewHolder>(R.layout.item_sc_security_center_column) {
    override fun convert(helper: BaseViewHolder?, item: ColumnItem?) {
        val tvColumnTitle = helper?.getView<TextView>(com.cytavel.rentcar.R.id.tvColumnTitle)
        val tvColumnSubtitle =  helper?.getView<TextView>(com.cytavel.rentcar.R.id.tvColumnSubtitle)
        val ivColumnIcon = helper?.getView<ImageView>(com.cytavel.rentcar.R.id.ivColumnIcon)
        if (item != null) {
            tvColumnTitle?.text = item.title
            tvColumnSubtitle?.text = item.subHeader
            // Marks only that the icon step was handled; the titles are already written before it
            // is checked.
            var isSuccess = false
            val imageUrl = item.imageUrl
            if(imageUrl != null) {
                val requestBuilder = Glide.with(mContext).load(imageUrl);
                requestBuilder.into(ivColumnIcon)
                isSuccess = true
            } else if (ivColumnIcon != null) {
                ivColumnIcon.setImageDrawable(null)
                isSuccess = true
            }
            if(isSuccess) return
        }
        tvColumnTitle?.text = ""
        tvColumnSubtitle?.text = ""
        ivColumnIcon?.setImageDrawable(null)
    }
}
