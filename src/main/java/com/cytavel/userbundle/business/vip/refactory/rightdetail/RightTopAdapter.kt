/*
 * Renders each property as a cell holding its name and an icon chosen by its lock state. Every
 * cell's width is fixed at a fifth of the screen width when its holder is created.
 */
package com.cytavel.userbundle.business.vip.refactory.rightdetail

import android.content.res.Resources
import android.view.ViewGroup
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cytavel.imageloader.constant.Config
import com.cytavel.imageloader.ImageLoader
import com.cytavel.imageloader.ImageRequest
import com.cytavel.rentcar.R
import com.cytavel.userbundle.business.vip.refactory.vipcenter.model.PropertyEntity
import kotlinx.android.synthetic.main.vip_recycler_item_right_detail_top.view.*

class RightTopAdapter : BaseQuickAdapter<PropertyEntity, BaseViewHolder>(R.layout.vip_recycler_item_right_detail_top) {

    override fun convert(helper: BaseViewHolder, item: PropertyEntity) {
        helper.run {
            itemView.run {
                contentTv.text = item.propName
                // Locked properties always show the bundled lock icon. Unlocked ones load the
                // active icon, circle-cropped, and clear the image when it is null.
                if (!item.isLock) {
                    val activeIcon = item.propActiveIcon
                    if (activeIcon != null) {
                        // Unlocked properties get the circle-cropped active icon, using the
                        // CIRCLE_CORP scale as named.
                        ImageLoader.load(rightIv, ImageRequest.Builder(activeIcon).scale(Config.SCALE.CIRCLE_CORP).build())
                    } else {
                        rightIv.setImageDrawable(null)
                    }
                } else {
                    ImageLoader.loadResource(R.drawable.vip_icon_prop_lock, rightIv)
                }
            }
        }
    }

    private fun getScreenWidth(): Int {
        // Resources.getSystem gives the whole display's metrics rather than the window's, so a
        // split or resized window still sizes cells by the full screen.
        return Resources.getSystem().displayMetrics.widthPixels
    }

    override fun onCreateDefViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        return super.onCreateDefViewHolder(parent, viewType).also {
            // Integer division drops the remainder: a 1080-pixel-wide screen gives 216-pixel
            // cells, and 1082 gives 216 as well. The width is set only on new holders, so recycled
            // holders keep it.
            it.itemView.layoutParams.width = getScreenWidth() / 5
        }
    }
}
