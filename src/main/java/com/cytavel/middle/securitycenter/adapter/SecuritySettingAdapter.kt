package com.cytavel.middle.securitycenter.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glideMock.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cytavel.hellobikeatlas.R
import com.cytavel.middle.securitycenter.net.result.SettingItem
import com.cytavel.extension.view.util.ViewUtils

/**
 * Binds security setting rows: a title, an optional subtitle, an icon from tagUrl, and a status
 * label with an on indicator. Only the row at adapter position 0 hides its divider. Status 1 shows
 * the indicator and a green label, any other status hides it with a gray label; types 1 and 2 take
 * fixed label strings, other types show item.label. A null item clears texts, icon and indicator.
 */
class SecuritySettingAdapter : BaseQuickAdapter<SettingItem, BaseViewHolder>(R.layout.item_sc_security_center_setting) {
    override fun convert(helper: BaseViewHolder?, item: SettingItem?) {
        val ivIcon = helper?.getView<ImageView>(com.cytavel.rentcar.R.id.ivIcon)
        val tvTitle = helper?.getView<TextView>(com.cytavel.rentcar.R.id.tvTitle)
        val tvSubTitle = helper?.getView<TextView>(com.cytavel.rentcar.R.id.tvSubtitle)
        val tvLabel = helper?.getView<TextView>(com.cytavel.rentcar.R.id.tvLabel)
        val ivOn = helper?.getView<View>(com.cytavel.rentcar.R.id.ivOn)
        val viewDivider = helper?.getView<View>(com.cytavel.rentcar.R.id.viewDivider)
        // A row not yet placed reports a position of -1 and so shows its divider.
        if(helper != null && helper.adapterPosition == 0) {
            if(viewDivider != null) ViewUtils.hide(viewDivider)
        } else {
            if(viewDivider != null) ViewUtils.show(viewDivider)
        }
        if (item != null) {
            tvTitle?.text = item.title
            // Null, empty or whitespace-only subheaders turn into null and hide the subtitle; for
            // example " " hides it.
            val suhHeader = item.subHeader.takeIf { it.isNullOrBlank().not() }
            if (suhHeader != null) {
                if (tvSubTitle != null) {
                    ViewUtils.show(tvSubTitle)
                }
                tvSubTitle?.text = suhHeader
            } else {
                if (tvSubTitle != null) {
                    ViewUtils.hide(tvSubTitle)
                }
            }
            // A null tagUrl clears the icon so a recycled row does not keep the previous image.
            item.tagUrl?.let {
                val requestBuilder = Glide.with(mContext).load(it);
                requestBuilder.into(ivIcon)
            } ?: kotlin.run {
                ivIcon?.setImageDrawable(null)
            }
            if (item.status == 1) {
                ivOn?.let { ViewUtils.show(it) }
                tvLabel?.apply {
                    // Example: status 1 with type 2 shows the has-set string, status 1 with type 3
                    // shows item.label, which may be null.
                    val label = if(item.type == 1 || item.type == 2) context.getString(com.cytavel.rentcar.R.string.sc_common_has_set) else item.label
                    text = label
                    setTextColor(context.resources.getColor(com.cytavel.rentcar.R.color.sc_common_color_31c751))
                }
            } else {
                ivOn?.let { ViewUtils.hide(it) }
                tvLabel?.apply {
                    // Example: status 0 with type 1 shows the go-to-set string in gray.
                    val label = if(item.type == 1 || item.type == 2) context.getString(com.cytavel.rentcar.R.string.sc_common_goto_set) else item.label
                    text = label
                    setTextColor(context.resources.getColor(com.cytavel.rentcar.R.color.sc_common_color_999999))
                }
            }
            // Skips the clearing block below, which runs only for a null item.
            return
        }
        tvTitle?.text = ""
        tvSubTitle?.text = ""
        ivIcon?.setImageDrawable(null)
        tvLabel?.text = ""
        ivOn?.let { ViewUtils.hide(it) }
    }
}
