/*
 * Renders a ticket ad: an image and two text lines, each in its own colour. The init block
 * inflates the layout into this view, and bindingData fills it from each TemplateBean the
 * container passes in. HomePageBannerCard registers this class with its container under
 * TICKET_TEMPLATE.
 */
package com.cytavel.advertbundle.ads.homepage.banner.template

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.cytavel.ads.base.view.RatioImageView
import com.cytavel.ads.dataservice.model.TemplateBean
import com.cytavel.ads.provider.HBItemRoudHelper
import com.cytavel.ads.template.ITemplate
import com.cytavel.ads.template.base.BaseTemplate
import com.cytavel.ads.template.type.TemplateType
import com.cytavel.ads.utils.JsonUtils
import com.cytavel.advertbundle.ads.homepage.banner.model.entity.TicketBean
import com.cytavel.imageloader.loadUrl
import com.cytavel.rentcar.R

class TicketTemplate @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : BaseTemplate(context, attrs, defStyleAttr) {

    init {
        LayoutInflater.from(context).inflate(com.cytavel.hellobikeatlas.R.layout.ad_view_home_page_ticket_template, this)
    }

    /**
     * Built from the same key HomePageBannerCard passes to setCustomTemplate.
     */
    override var templateType: TemplateType = TemplateType(TICKET_TEMPLATE)

    override fun bindingData(templateBean: TemplateBean?) {
        // Serialising the segment and parsing it again maps its fields by name onto TicketBean; a
        // null result leaves the views unchanged.
        val ticketBean = JsonUtils.fromJson(JsonUtils.toJson(templateBean?.segment), TicketBean::class.java)
        if (ticketBean != null) {
            val imageIv = findViewById<RatioImageView>(R.id.imageIv)
            imageIv.loadUrl(ticketBean.img)
            findViewById<TextView>(R.id.titleTv).text = ticketBean.main_title
            // A missing or unparsable colour gives #333333 through getMainColor.
            findViewById<TextView>(R.id.titleTv).setTextColor(ticketBean.getMainColor())
            findViewById<TextView>(R.id.subTitleTv).text = ticketBean.second_title
            findViewById<TextView>(R.id.subTitleTv).setTextColor(ticketBean.getSubColor())
        }
    }

    override fun setInsertCLickListener(insertClickListener: ITemplate.InsertClickListener?) {

    }

    override fun getView(): View {
        // The layout was inflated into this view, so the template itself is the view to show.
        return this
    }

    override fun setItemRoundCorner(itemRoudHelper: HBItemRoudHelper?) {

    }

    companion object {
        const val TICKET_TEMPLATE = "temp_ai_text"
    }
}
