/*
 * Renders marketing tags as rows through BaseQuickAdapter, whose convert hands each row to
 * bindTag. Each TagItem supplies text, a color string, a background drawable and an optional link.
 * A tag with a link opens a web popup when tapped and then reports the tap through onTagClick.
 */
package com.cytavel.allpay.paycomponent.adapter

import android.app.Activity
import android.graphics.PorterDuff
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cytavel.allpay.base.webpop.WebPopLauncher
import com.cytavel.allpay.utils.DisplayUtils
import com.cytavel.allpay.utils.parseColorOrDefault
import com.cytavel.rentcar.R

class PromptTagAdapter(dataList: MutableList<TagItem>)
    : BaseQuickAdapter<PromptTagAdapter.TagItem, BaseViewHolder>(com.cytavel.hellobikeatlas.R.layout.pay_base_item_marketing_tag, dataList) {

    /**
     * Called after the web popup is opened, and only for tags that have a link.
     */
    var onTagClick: ((TagItem) -> Unit)? = null

    override fun convert(holder: BaseViewHolder, item: TagItem) {
        bindTag(holder, item)
    }

    /**
     * The defaults give a fixed text color and a matching stroked background when the caller sets
     * only the title.
     */
    class TagItem {
        var title: String = ""
        var link: String? = null
        var textColor: String = "#F72626"
        var backgroundRes: Int = R.drawable.pay_base_bg_stroke_f72626_radius_4
    }

    protected fun bindTag(helper: BaseViewHolder, item: TagItem) {
        // Binding needs an Activity for the popup, so with any other context the row is left as it
        // was.
        val ctx = mContext as? Activity ?: return
        val layer = helper.getView<View>(R.id.marketing_tag_layer)
        val title = helper.getView<TextView>(R.id.marketing_tag_tv)
        val linkIV = helper.getView<ImageView>(R.id.marketing_tag_link_iv)
        val ptBean = item.title
        val ptLink = item.link
        val ptTextColor = item.textColor

        layer.setBackgroundResource(item.backgroundRes)
        title.text = ptBean
        title.setTextColor(parseColorOrDefault(ptTextColor))

        if (!ptLink.isNullOrEmpty()) {
            linkIV.visibility = View.VISIBLE
            linkIV.setColorFilter(ContextCompat.getColor(ctx, R.color.pay_base_color_f41717), PorterDuff.Mode.SRC_IN)
            // On a 2000 px tall screen the height passed is 1200 px.
            layer.setOnClickListener {
                // web popup at 60% of the screen height
                WebPopLauncher.openWebPop(ctx, ptLink, null, (DisplayUtils.getScreenHeight(ctx) * 0.6).toInt(), -1f, null)
                onTagClick?.invoke(item)
            }
        } else {
            // Rows are recycled, so a tag without a link must drop any listener left over from an
            // earlier item. Clearing the listener alone does not reset clickability, so it is set
            // to false explicitly.
            linkIV.visibility = View.GONE
            layer.setOnClickListener(null)
            layer.isClickable = false
        }
    }
}
