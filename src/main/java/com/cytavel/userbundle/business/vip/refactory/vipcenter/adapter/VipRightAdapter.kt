/*
 * Renders member benefit tiles from PropertyEntity items, each with a badge, an icon and a name. A
 * polymerize item becomes a fixed "more" tile, and every other item shows its own icon and name
 * and, when the conditions below hold, a badge. hideBadge is set at construction and suppresses
 * badges for the whole list.
 */
package com.cytavel.userbundle.business.vip.refactory.vipcenter.adapter

import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cytavel.ui.view.ext.ViewUtils
import com.cytavel.imageloader.ImageLoader
import com.cytavel.imageloader.ImageRequest
import com.cytavel.imageloader.constant.Config
import com.cytavel.rentcar.R
import com.cytavel.userbundle.business.vip.refactory.vipcenter.model.PropertyEntity

class VipRightAdapter(
    val hideBadge: Boolean = false
) :
    BaseQuickAdapter<PropertyEntity, BaseViewHolder>(R.layout.vip_recycler_item_right) {
    var extraText: String? = null

    override fun convert(holder: BaseViewHolder, item: PropertyEntity) {
        bindProperty(holder, item)
    }

    protected fun bindProperty(helper: BaseViewHolder, item: PropertyEntity) {
        val itemView = helper.itemView
        // This aggregated tile ignores the item's own fields and uses a local drawable and string
        // resource instead.
        if (item.polymerize) {
            itemView.findViewById<TextView>(R.id.badgeTv).visibility =
                View.GONE
            ImageLoader.loadResource(R.drawable.vip_icon_more, itemView.findViewById<ImageView>(R.id.rightIv))
            itemView.findViewById<TextView>(R.id.contentTv).text = itemView.context.getString(R.string.vip_equity_more)
        } else {
            // All four conditions must hold: badgeTitle is non-empty, hasGift() is true, the gift
            // is not yet taken, and hideBadge is false. If any one fails, the badge is hidden.
            itemView.findViewById<TextView>(R.id.badgeTv).visibility =
                if (!TextUtils.isEmpty(item.badgeTitle) && item.hasGift() &&
                    !item.isGiftTaken && !hideBadge
                ) View.VISIBLE
                else View.GONE
            // The text is written even when the badge is hidden, so a later visibility change
            // shows this item's title.
            itemView.findViewById<TextView>(R.id.badgeTv).text = item.badgeTitle
            // A locked item always shows the lock drawable. An unlocked one loads propActiveIcon
            // cropped to a circle. A null icon clears the image.
            if (!item.isLock) {
                item.propActiveIcon?.also {
                    ImageLoader.load(
                        itemView.findViewById<ImageView>(R.id.rightIv), ImageRequest.Builder(it)
                            .scale(Config.SCALE.CIRCLE_CORP).build()
                    )
                } ?: itemView.findViewById<ImageView>(R.id.rightIv).setImageDrawable(null)
            } else {
                ImageLoader.loadResource(R.drawable.vip_icon_prop_lock, itemView.findViewById<ImageView>(R.id.rightIv))
            }
            // propName is shown in both the locked and unlocked states.
            itemView.findViewById<TextView>(R.id.contentTv).text = item.propName
        }
    }
}
