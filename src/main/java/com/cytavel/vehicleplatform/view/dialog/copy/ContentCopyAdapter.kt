/*
 * Binds each CopyContentModel to one list row: a title, optional content with a copy button, and
 * an optional image. The copy button's taps are passed to the adapter's child click listener.
 */
package com.cytavel.vehicleplatform.view.dialog.copy

import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cytavel.rentcar.R
import com.cytavel.extension.ui.view.hide
import com.cytavel.extension.ui.view.setVisible
import com.cytavel.extension.ui.view.show
import com.cytavel.vehicleplatform.view.dialog.copy.model.CopyContentModel

class ContentCopyAdapter : BaseQuickAdapter<CopyContentModel, BaseViewHolder>(R.layout.vehicle_content_copy_item_layout) {
    override fun convert(helper: BaseViewHolder?, item: CopyContentModel?) {
        // The base class passes nullable arguments. If either one is null, the row is left as it
        // was.
        if (helper != null && item != null) {
            val tvTitle = helper.getView<TextView>(R.id.tvTitle)
            val tvContent = helper.getView<TextView>(R.id.tvContent)
            val tvCopy = helper.getView<TextView>(R.id.tvCopy)
            val ivImage = helper.getView<ImageView>(R.id.ivImage)

            tvTitle.text = item.title

            // 内容不为空时显示内容, 复制按钮按配置显示, 否则都隐藏
            item.content?.takeIf { it.isNotBlank() }?.let {
                tvContent.text = it
                tvContent.show()
                tvCopy.setVisible(item.showCopyContent)
            } ?: run {
                tvContent.hide()
                tvCopy.hide()
            }

            // Glide loads only a non-blank URL. Otherwise the image is hidden, so a recycled row
            // does not keep showing a previous item's image.
            item.imgUrl?.takeIf { it.isNotBlank() }?.let {
                Glide.with(mContext).load(it)
                        .into(ivImage)
                ivImage.show()
            } ?: run {
                ivImage.hide()
            }

            // Registering tvCopy is what lets the listener set through setOnItemChildClickListener
            // receive taps on this button.
            helper.addOnClickListener(R.id.tvCopy)
        }
    }
}
