/*
 * Binds CouponAndCardGoods into BaseQuickAdapter rows. Each row first gets a width and a
 * GoodsBuyView margin based on its position, and then its image, name, property, sale price and
 * original price. Every row is the screen width minus 24dp wide. Rows that are not final also give
 * up 26dp of width. Final rows keep that 26dp as a right margin on GoodsBuyView instead. The
 * screen width and the dp sizes are read lazily from mContext on first use and are cached after
 * that.
 */
package com.cytavel.userbundle.business.coupon.homepage.adapter

import android.graphics.Paint
import android.view.View
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cytavel.imageloader.ImageLoader
import com.cytavel.imageloader.ImageOptions
import com.cytavel.imageloader.ImageRequest
import com.cytavel.imageloader.constant.Config
import com.cytavel.publicbundle.utils.DensityUtil
import com.cytavel.publicbundle.util.ScreenUtils
import com.cytavel.rentcar.R
import com.cytavel.userbundle.business.coupon.homepage.model.entity.CouponAndCardGoods

class CardAndCouponAdapter : BaseQuickAdapter<CouponAndCardGoods, BaseViewHolder>(R.layout.user_item_home_page_coupon_and_card) {

    private val screenWidth by lazy {
        ScreenUtils.getScreenWidth(mContext)
    }

    private val padding by lazy {
        DensityUtil.dp2px(mContext,24f)
    }

    private val rightMargin by lazy {
        DensityUtil.dp2px(mContext,26f)
    }


    override fun convert(helper: BaseViewHolder, item: CouponAndCardGoods?) {
        bindGoods(helper, item)
    }

    /**
     * A null item returns early, so the recycled view keeps whatever it showed before.
     */
    protected fun bindGoods(helper: BaseViewHolder, goods: CouponAndCardGoods?) {
        if (goods == null) {
            return
        }
        // With an even count the last two positions are final; otherwise only the last one is. For
        // example, 6 items make positions 4 and 5 final, and 5 items make only position 4 final.
        var isFinalItem = false
        val dataSize = mData.size
        if (dataSize % 2 == 0) {
            if (helper.adapterPosition == dataSize -1 || helper.adapterPosition == dataSize - 2) {
                isFinalItem = true
            }
        } else {
            if (helper.adapterPosition == dataSize - 1){
                isFinalItem = true
            }
        }
        updateGoodsLayout(helper,isFinalItem)

        val goodsView = helper.itemView
        val goodsImageIv = goodsView.findViewById<ImageView>(R.id.GoodsImage)
        val imgUrl = goods.picUrl
        // The placeholder and error images are the same rounded drawable, and the image is clipped
        // to a 4dp radius.
        val imageOption = ImageOptions.Builder()
                // 加载中图片
                .placeholder(R.drawable.user_shape_bg_f0f3f5_radius_8)
                // 加载失败图片
                .error(R.drawable.user_shape_bg_f0f3f5_radius_8)
                .scaleType(Config.SCALE.FIT_CENTER)
                .radius(DensityUtil.dp2px(goodsView.context, 4f))
                .build()
        ImageLoader.load(goodsImageIv, ImageRequest.Builder2(imgUrl,imageOption).build())
        goodsView.findViewById<AppCompatTextView>(R.id.GoodsTitle).text = goods.goodsName

        val propertyList = goods.propertyList
        // Two or more properties show the first one with 等 appended, so ["A","B"] shows "A等". One
        // property shows as it is. None hides the view with INVISIBLE, which keeps its space in
        // the layout.
        if (!propertyList.isNullOrEmpty()) {
            goodsView.findViewById<AppCompatTextView>(R.id.GoodsSize).visibility = View.VISIBLE
            goodsView.findViewById<AppCompatTextView>(R.id.GoodsSize).text = if (propertyList.size > 1) {
                val value = propertyList[0]
                StringBuffer(value).append("等").toString()
            } else {
                propertyList[0]
            }
        } else {
            goodsView.findViewById<AppCompatTextView>(R.id.GoodsSize).visibility = View.INVISIBLE
        }
        //销售价
        goodsView.findViewById<AppCompatTextView>(R.id.GoodsSalePrice).text = "¥${goods.salePrice}"
        val originalPriceTxt = goodsView.findViewById<AppCompatTextView>(R.id.GoodsOriginalPrice)

        // With no spuId, a fixed string is shown without a strike-through. Otherwise the original
        // price is formatted and struck through. The flags are set on every bind because rows are
        // recycled.
        if (goods.spuId.isNullOrEmpty()){
            originalPriceTxt.text = originalPriceTxt.context.getString(R.string.user_str_coupon_store_card_money)
            originalPriceTxt.paint.flags = Paint.ANTI_ALIAS_FLAG
        } else {
            originalPriceTxt.text = originalPriceTxt.context.getString(R.string.user_str_coupon_store_card_price, goods.originalPrice.toString())
            originalPriceTxt.paint.flags = Paint.STRIKE_THRU_TEXT_FLAG + Paint.ANTI_ALIAS_FLAG
        }
    }

    /**
     * Both branches set the margin and the width because recycled views keep the old values. For
     * example, on a 1080px screen at 3x, padding is 72 and rightMargin is 78. A final row is then
     * 1008px wide with a 78px margin, and any other row is 930px wide with no margin.
     */
    private fun updateGoodsLayout(helper: BaseViewHolder, isFinalDataItem: Boolean){
        if (isFinalDataItem) {
            val params = helper.itemView.findViewById<AppCompatTextView>(R.id.GoodsBuyView).layoutParams as ConstraintLayout.LayoutParams
            params.rightMargin = rightMargin
            helper.itemView.layoutParams.width = screenWidth - padding
        } else {
            val params = helper.itemView.findViewById<AppCompatTextView>(R.id.GoodsBuyView).layoutParams as ConstraintLayout.LayoutParams
            params.rightMargin = 0
            helper.itemView.layoutParams.width = screenWidth - padding - rightMargin
        }
    }


}
