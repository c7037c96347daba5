/*
 * Binds each coupon row in the unpaid-order coupon list: name, description, purchase price, a
 * struck-through original price, an optional tag strip, an optional marketing line and a check
 * icon chosen by the bean's isSelect flag. A row click flips the bean's flag and the shared set of
 * selected product IDs, reports the new state to selectCallback, then hands the set to the
 * listener, whose callback can veto the change. On a veto the flip is undone and only that row is
 * redrawn. The set is seeded once at construction from the initial list's select flags.
 */
package com.cytavel.unpaid.adapter

import android.content.Context
import android.graphics.Paint
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cytavel.bundlelibrary.business.view.NoDoubleClickListener
import com.cytavel.hellobikeatlas.R
import com.cytavel.ui.model.entity.TypefacesType
import com.cytavel.ui.util.TypefaceCache
import com.cytavel.unpaid.model.entity.CouponDetailBean

class PayCouponV2ListAdapter(
    mContext: Context,
    mDatas: List<CouponDetailBean>?
) : BaseQuickAdapter<CouponDetailBean, BaseViewHolder>(
    R.layout.unpaid_order_item_unpay_coupon_v2,
    mDatas
) {

    /**
     * Live set of selected product IDs; the listener is given this same instance, so it keeps
     * reflecting later toggles.
     */
    private val selectedProductIds = HashSet<String>()

    var listener: OnSelectionChangeListener? = null

    var selectCallback: ((Boolean, CouponDetailBean) -> Unit)? = null

    override fun convert(holder: BaseViewHolder, item: CouponDetailBean?) {
        bindView(holder, item)
    }

    /**
     * Runs only from init; a null or empty list returns before the clear. Beans sharing a
     * productId collapse to one entry.
     */
    private fun restoreSelected(list: List<CouponDetailBean>?) {
        if (list.isNullOrEmpty()) return
        selectedProductIds.clear()
        list.forEach { bean ->
            if (bean.select) {
                selectedProductIds.add(bean.productId)
            }
        }
    }

    protected fun bindView(helper: BaseViewHolder, bean: CouponDetailBean?) {
        if (bean == null) return
        val rootLayer = helper.getView<View>(R.id.root_layer)
        val iconIv = helper.getView<ImageView>(R.id.icon_iv)
        val contentTv = helper.getView<TextView>(R.id.content_tv)
        val descTv = helper.getView<TextView>(R.id.desc_tv)
        val priceTv = helper.getView<TextView>(R.id.price_tv)
        val originPriceTv = helper.getView<TextView>(R.id.origin_price_tv)
        val guideTv = helper.getView<TextView>(R.id.guide_tv)
        val guideLayer = helper.getView<View>(R.id.guide_layer)
        val guideTrilIv = helper.getView<ImageView>(R.id.guide_tril_iv)
        val checkIv = helper.getView<ImageView>(R.id.check_iv)
        val marketingTv = helper.getView<TextView>(R.id.marketing_tv)

        Glide.with(context)
            .load("https://resource.assets.example/unpaid_coupon_icon_3x.png")
            .into(iconIv)

        contentTv.text = bean.name
        descTv.text = bean.content
        priceTv.text = bean.purchasePrice

        // Any failure while loading the font is swallowed, so the price keeps the view's current
        // typeface.
        try {
            priceTv.typeface = TypefaceCache.getTypeface(context, TypefacesType.DIN_ALTERNATE)
        } catch (e: Throwable) {
        }

        originPriceTv.text = if (bean.originPrice.isNullOrEmpty()) ""
        else mContext.getString(R.string.order_common_money, bean.originPrice)
        // This assignment replaces every other paint flag on the view with only strike-through and
        // anti-aliasing.
        originPriceTv.paintFlags = Paint.STRIKE_THRU_TEXT_FLAG or Paint.ANTI_ALIAS_FLAG

        // The tag strip shows only when tagName has text and businessType is not "13".
        if (bean.tagName.isNullOrEmpty() || ("13" == bean.businessType)) {
            guideLayer.visibility = View.GONE
        } else {
            guideLayer.visibility = View.VISIBLE
            guideTv.text = bean.tagName
            Glide.with(context)
                .load("https://resource.assets.example/unpaid_tril_icon_3x.png")
                .into(guideTrilIv)
        }

        Glide.with(context)
            .load(if (bean.isSelect) R.drawable.pay_coupon_check else R.drawable.pay_coupon_uncheck)
            .into(checkIv)

        rootLayer.setOnClickListener(object : NoDoubleClickListener() {
            override fun onNoDoubleClick(view: View) {
                toggleCoupon(bean)
                selectCallback?.invoke(bean.isSelect, bean)
                // Passing false to the callback rolls the toggle back and redraws the row; passing
                // true keeps the toggle with no redraw here.
                listener?.onSelectionChanged(selectedProductIds) {
                    if (it) return@onSelectionChanged
                    toggleCoupon(bean)
                    // indexOf gives -1 when the bean is no longer in data, and the range check
                    // then skips the redraw; for example, a bean at index 2 of 5 gives
                    // notifyItemChanged(2).
                    val position = data.indexOf(bean)
                    if (position in 0..data.size - 1) {
                        notifyItemChanged(position)
                    }
                }
            }
        })

        // Uses the value of the first marketing word whose wordsType is "5". A null cardInfo, a
        // null list, no match or an empty value hides the view.
        val text = bean.cardInfo?.marketingWords?.firstOrNull { "5" == it.wordsType }?.wordsValue
        if (text.isNullOrEmpty()) {
            marketingTv.visibility = View.GONE
        } else {
            marketingTv.visibility = View.VISIBLE
            marketingTv.text = text
        }
    }

    /**
     * Keeps isSelect and selectedProductIds in step: true to false removes the ID, and false to
     * true adds it, so two calls leave both as they were.
     */
    private fun toggleCoupon(bean: CouponDetailBean) {
        bean.isSelect = !bean.isSelect
        if (bean.isSelect) {
            selectedProductIds.add(bean.productId)
        } else {
            selectedProductIds.remove(bean.productId)
        }
    }

    init {
        restoreSelected(mDatas)
    }

    /**
     * Declared after init, so it is not yet set while restoreSelected runs; only bindView reads
     * it.
     */
    private val context: Context = mContext

    interface OnSelectionChangeListener {
        /**
         * @param selectedProductIds 最新的已选中优惠券的 productId 集合
         * @param callback 调用方通过此回调返回最终结果（成功/失败）
         */
        fun onSelectionChanged(selectedProductIds: HashSet<String>, callback: (Boolean) -> Unit)
    }

}
