/*
 * Binds each level of a property's range to a grid cell, setting the level name as text and
 * loading the level icon scaled to fit the centre.
 */
package com.cytavel.userbundle.business.vip.refactory.rightdetail

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cytavel.imageloader.constant.Config
import com.cytavel.imageloader.ImageLoader
import com.cytavel.imageloader.ImageRequest
import com.cytavel.rentcar.R
import com.cytavel.userbundle.business.vip.refactory.vipcenter.model.RightRangeEntity
import kotlinx.android.synthetic.main.vip_recycler_item_right_range.view.*

class RightRangeAdapter : BaseQuickAdapter<RightRangeEntity, BaseViewHolder>(R.layout.vip_recycler_item_right_range) {


    override fun convert(helper: BaseViewHolder, item: RightRangeEntity?) {
        helper.run {
            itemView.run {
                contentTv.text = item?.levelName
                // Clearing the image first stops a recycled cell from showing the previous item's
                // icon while the new one loads, or when the new item has no icon.
                rightIv.setImageDrawable(null)
                item?.levelIcon?.let {
                    ImageLoader.load(rightIv, ImageRequest.Builder(it).scale(Config.SCALE.FIT_CENTER).build())
                }
            }
        }

    }


}
