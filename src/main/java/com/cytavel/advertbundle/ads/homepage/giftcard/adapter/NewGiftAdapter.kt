/*
 * Binds award items into gift card rows: the award's comments become the title, its property name
 * with an optional amount suffix becomes the subtitle, and a use button shows either a used state
 * or a styled to-use state. updateAwards sets the adapter-wide button visibility flag before it
 * replaces the data, so each rebind reads the new flag.
 */
package com.cytavel.advertbundle.ads.homepage.giftcard.adapter

import android.graphics.drawable.Drawable
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cytavel.advertbundle.ads.homepage.giftcard.model.entity.NewAwardBean
import com.cytavel.rentcar.R

class NewGiftAdapter : BaseQuickAdapter<Any, BaseViewHolder>(com.cytavel.hellobikeatlas.R.layout.ad_item_gift_recyclerview) {
    private var showUseButton = false

    val arrowDrawable: Drawable? by lazy {
        ContextCompat.getDrawable(mContext, R.drawable.ad_home_new_gift_use_arrow)
    }

    /**
     * Items must be NewAwardBean or null; any other type fails the cast.
     */
    override fun convert(helper: BaseViewHolder, item: Any?) {
        convertAward(helper, item as NewAwardBean?)
    }

    protected fun convertAward(helper: BaseViewHolder, itemData: NewAwardBean?) {
        itemData ?: return

        helper.itemView.findViewById<AppCompatTextView>(R.id.cardTitleView).text = itemData.comments
        // With amount 3 and property name Coupon the subtitle is Couponx3; an amount of 1 or less
        // shows only the name.
        helper.itemView.findViewById<AppCompatTextView>(R.id.cardSubtitleView).text = if (itemData.amount.toInt() > 1) {
            StringBuilder().append(itemData.propertyName).append("x").append(itemData.amount).toString()
        } else {
            itemData.propertyName
        }
        helper.itemView.findViewById<AppCompatTextView>(R.id.tvGoToUseView).run {
            setVisibility(if (showUseButton) View.VISIBLE else View.GONE)
            // Both branches set text, background and drawables, so a recycled row keeps nothing of
            // the other state.
            if (itemData.offerUsed) {
                setText(mContext.getText(R.string.ad_str_goto_used))
                background = null
                setCompoundDrawables(null, null, null, null)
            } else {
                setText(mContext.getText(R.string.ad_str_goto_use))
                background = ContextCompat.getDrawable(mContext, R.drawable.ad_shape_bg_goto_use_radius_2)
                // setCompoundDrawables needs bounds, so the arrow is given its minimum width and
                // height.
                arrowDrawable?.setBounds(0, 0, arrowDrawable?.minimumWidth ?: 0, arrowDrawable?.minimumHeight ?: 0)
                setCompoundDrawables(null, null, arrowDrawable, null)
            }
        }
    }


    fun updateAwards(showUseButton: Boolean, data: MutableCollection<out NewAwardBean>) {
        this.showUseButton = showUseButton
        replaceData(data)
    }
}
