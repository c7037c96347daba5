/*
 * Binds each unpaid order into one list row: business name, formatted order time, total amount, an
 * optional appeal banner, then fee-detail, reduction and coupon sub-lists, plus a detail button
 * and an expand toggle. convert hands every row to bindItem, which fills the views and then
 * decides whether the row has an expandable section and whether that section starts open. Open or
 * closed state lives in expandStates, keyed by order guid, so it survives view recycling:
 * ExpandClickListener writes it and updateExpandState reads it on the next bind. Coupon actions
 * leave through the CouponListener set by setCouponListener, and the coupon lambdas read that
 * field only when they fire.
 */
package com.cytavel.unpaid.adapter

import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cytavel.allpay.utils.DisplayUtils
import com.cytavel.allpay.utils.PayStringUtils
import com.cytavel.atlas.utils.ClickThrottle
import com.cytavel.bundlelibrary.util.IntentNavigator
import com.cytavel.common.ui.util.ViewUtils
import com.cytavel.rentcar.R
import com.cytavel.unpaid.model.entity.CouponDetailBean
import com.cytavel.unpaid.model.entity.DecreaseBean
import com.cytavel.unpaid.model.entity.UnpaidOrder
import com.cytavel.unpaid.tracking.UnPaidTracker
import com.cytavel.unpaid.tracking.UnPaidUtils

/**
 * Rows inflate the unpaid_item_detail layout; the data list passed here becomes the adapter's
 * data, whose size later decides which row is last and whether a lone row is forced open.
 */
class UnPayHomeAdapter(context: Context, data: List<UnpaidOrder>) :
    BaseQuickAdapter<UnpaidOrder, BaseViewHolder>(com.cytavel.hellobikeatlas.R.layout.unpaid_item_detail, data) {

    // 展开图标状态常量
    private val expandedType = 1
    /**
     * The names are relative to the icon, not the content: expandedType is passed right after the
     * content closes, and collapsedType right after it opens.
     */
    private val collapsedType = 2
    private val hiddenType = 3
    private var listener: CouponListener? = null
    /**
     * A missing key reads as closed, and only ExpandClickListener writes entries, so every row
     * starts closed unless it is the only row.
     */
    private val expandStates = HashMap<String, Boolean>()
    /** 优惠券选择接口 */
    interface CouponListener {
        // Fires when a coupon in a row is checked or unchecked, with the order that owns the
        // coupon list.
        fun onClick(isCheck: Boolean, order: UnpaidOrder, product: CouponDetailBean)
        // Forwards the coupon adapter's selected ids together with the refresh callback that
        // adapter supplied, unchanged.
        fun onChangeCoupon(idSelects: HashSet<String>, refreshCallback: (Boolean) -> Unit)
    }
    // 显示隐藏工具方法
    private fun setVisibleIfNotEmpty(view: View, content: String?) {
        // Both null and empty content hide the view with GONE, so it also takes no layout space.
        view.visibility = if (TextUtils.isEmpty(content)) View.GONE else View.VISIBLE
    }

    // 更新展开/收缩图标
    private fun updateExpandIcon(helper: BaseViewHolder, type: Int) {
        if (type == expandedType) {
            helper.getView<ImageView>(R.id.btn_expand).visibility = View.VISIBLE
            helper.getView<ImageView>(R.id.btn_expand)
                .setImageResource(R.drawable.icon_arrow_zhankai)
        }
        if (type == collapsedType) {
            helper.getView<ImageView>(R.id.btn_expand).visibility = View.VISIBLE
            helper.getView<ImageView>(R.id.btn_expand)
                .setImageResource(R.drawable.icon_arrow_disable)
        }
        if (type == hiddenType) {
            helper.getView<RelativeLayout>(R.id.btn_expand).visibility = View.GONE
        }
    }

    // 动态更新分割线显示状态
    private fun updateDividerVisibility(
        helper: BaseViewHolder,
        bottomDivider: View,
        isExpanded: Boolean
    ) {
        val dataList = data
        if (dataList.isNullOrEmpty()) {
            return
        }
        val position = helper.adapterPosition
        val lastIndex = data.size - 1
        // Example: with 3 rows lastIndex is 2, so a closed row at position 1 shows its divider,
        // while the row at position 2 never does, open or not.
        if (position == lastIndex || isExpanded) {
            bottomDivider.visibility = View.GONE
        } else {
            bottomDivider.visibility = View.VISIBLE
        }
    }

    // 更新展开/收缩的内容可见状态
    private fun updateExpandState(
        helper: BaseViewHolder,
        data: List<UnpaidOrder>,
        item: UnpaidOrder
    ) {
        if (PayStringUtils.isListEmpty(data)) {
            return
        }
        // A list with a single order is always shown open, whatever expandStates holds; each bind
        // of an open row also sends the detail-view tracking event, so rebinding the same row
        // sends it again.
        if (data.size == 1 || isExpanded(item.guid)) {
            helper.getView<LinearLayout>(R.id.layout_recycontent).visibility = View.VISIBLE
            helper.getView<ImageView>(R.id.btn_expand)
                .setImageResource(R.drawable.icon_arrow_disable)
            UnPaidTracker.trackMoreFeeDetail(true, item)
        } else {
            helper.getView<LinearLayout>(R.id.layout_recycontent).visibility = View.GONE
            helper.getView<ImageView>(R.id.btn_expand)
                .setImageResource(R.drawable.icon_arrow_zhankai)
        }
    }

    // 设置优惠券列表（区分 v2/v3 样式）
    private fun setupCouponList(order: UnpaidOrder, recyclerView: RecyclerView) {
        // Only the first product decides the style, and the v3 path shows only that product.
        val product = order.products?.get(0)
        if (product != null && !product.showStyleUrl.isNullOrEmpty()) {
            // v3 样式：showStyleUrl 不为空时使用
            val adapter = recyclerView.adapter
            // On a recycled view that already holds a v3 adapter, its data and select callback
            // are replaced and its change listener is kept.
            if (adapter is PayCouponV3ListAdapter) {
                adapter.setNewData(mutableListOf(product))
                adapter.setSelectCallback { isCheck, product2 ->
                    listener?.onClick(isCheck, order, product2)
                }
                // Returning here keeps the existing layout manager and the change listener
                // attached when the adapter was first built.
                return
            }

            // Reached only when the view has no v3 adapter yet, for example a new view or one that
            // last held the v2 list.
            recyclerView.layoutManager = LinearLayoutManager(mContext)
            val newAdapter = PayCouponV3ListAdapter(mutableListOf(product))

            // 变更优惠券
            newAdapter.setListener(object : PayCouponV3ListAdapter.OnCouponSelectListener {
                override fun onSelectionChanged(
                    idSelects: HashSet<String>,
                    refreshCallback: (Boolean) -> Unit
                ) {
                    listener?.onChangeCoupon(idSelects, refreshCallback)
                }
            })

            // 当前优惠券选中点击后的回调
            newAdapter.setSelectCallback { isCheck, product2 ->
                listener?.onClick(isCheck, order, product2)
            }

            recyclerView.adapter = newAdapter
        } else {
            // v2 样式：showStyleUrl 为空时使用
            val adapter = PayCouponV2ListAdapter(mContext, order.products)

            // 变更优惠券
            adapter.listener = object : PayCouponV2ListAdapter.OnSelectionChangeListener {
                override fun onSelectionChanged(
                    idSelects: HashSet<String>,
                    refreshCallback: (Boolean) -> Unit
                ) {
                    listener?.onChangeCoupon(idSelects, refreshCallback)
                }
            }

            // 当前优惠券选中点击后的回调
            adapter.selectCallback = { isCheck, product3 ->
                listener?.onClick(isCheck, order, product3)
            }

            recyclerView.layoutManager = LinearLayoutManager(mContext)
            recyclerView.adapter = adapter
        }
    }

    private fun isExpanded(guid: String?): Boolean {
        // Every order whose guid is null maps to the same key, so all such rows share one open or
        // closed state.
        val key = guid ?: "none"
        return expandStates[key] ?: false
    }
    /**
     * Returns true as soon as any product is selected; null or empty lists give false.
     */
    private fun hasSelectedCoupon(products: List<CouponDetailBean>?): Boolean {
        if (products.isNullOrEmpty()) {
            return false
        }
        for (product in products) {
            if (product.select){
                return true
            }
        }
        return false
    }
    // 绑定申诉层信息
    private fun bindAppeal(helper: BaseViewHolder, item: UnpaidOrder) {
        val layer = helper.getView<View>(R.id.appeal_layer)
        val titleView = helper.getView<TextView>(R.id.appeal_tv)
        val icon = helper.getView<ImageView>(R.id.appeal_iv)

        val title = item.appealDetail?.title
        val url = item.appealDetail?.url

        // The banner shows only with a non-empty title; the icon and the click action need a URL
        // too, and the listener is cleared otherwise so a recycled row does not keep an earlier
        // order's link.
        if (!title.isNullOrEmpty()) {
            layer.visibility = View.VISIBLE
            titleView.text = title

            if (!url.isNullOrEmpty()) {
                icon.visibility = View.VISIBLE
                Glide.with(mContext)
                    .load("https://resource.cdn.example/unpaid_appeal_icon.png")
                    .into(icon)
                layer.setOnClickListener {
                    IntentNavigator.with(mContext)
                        .url(url)
                        .start()
                }
            } else {
                icon.visibility = View.GONE
                layer.setOnClickListener(null)
            }
        } else {
            layer.visibility = View.GONE
        }
    }

    /**
     * Toggles by reading the content's current visibility rather than expandStates, then records
     * the new state so a later bind of the same order restores it.
     */
    private class ExpandClickListener(
        private val contentLayout: LinearLayout,
        private val adapter: UnPayHomeAdapter,
        private val order: UnpaidOrder,
        private val holder: BaseViewHolder,
        private val detailButton: RelativeLayout,
        private val bottomDivider: View
    ) : View.OnClickListener {

        private val clickGuard = ClickThrottle()

        override fun onClick(v: View) {
            // Taps the throttle rejects as repeats are dropped before any state changes.
            if (!clickGuard.isNotDoubleTap()) return

            val isExpanded = contentLayout.visibility == View.VISIBLE

            if (isExpanded) {
                adapter.expandStates[order.guid ?: "none"] = false
                contentLayout.visibility = View.GONE
                adapter.updateExpandIcon(holder, adapter.expandedType)
            } else {
                adapter.expandStates[order.guid ?: "none"] = true
                contentLayout.visibility = View.VISIBLE
                adapter.updateExpandIcon(holder, adapter.collapsedType)
                // Opening also shows the detail button only when the order has a URL.
                adapter.setVisibleIfNotEmpty(detailButton, order.orderUrl)
            }

            // 更新分隔线显示状态
            adapter.updateDividerVisibility(holder, bottomDivider, contentLayout.visibility == View.VISIBLE)
        }
    }
    /**
     * Opens the order's URL page from the detail button, guarded by its own throttle instance per
     * bind.
     */
    private class DetailClickListener(
        private val order: UnpaidOrder,
        private val adapter: UnPayHomeAdapter
    ) : View.OnClickListener {

        private val clickGuard = ClickThrottle()

        override fun onClick(v: View) {
            // 点击防抖
            if (!clickGuard.isNotDoubleTap()) return
            clickNavigate2Web(order.orderUrl)
        }
        private fun clickNavigate2Web(orderUrl: String?) {
            // 跳转 H5 链接
            if (TextUtils.isEmpty(orderUrl)) {
                return
            }
            // Navigation and the tracking call run together inside the delayed block; the false
            // flag sends the detail click event rather than the row-open event used in
            // updateExpandState.
            ViewUtils.runDelayed {
                IntentNavigator.with(adapter.mContext)
                    .url(orderUrl)
                    .start()
                UnPaidTracker.trackMoreFeeDetail(false, order)
            }
        }
    }

    // 主方法，RecyclerView 构建与绑定逻辑
    protected fun bindItem(helper: BaseViewHolder, item: UnpaidOrder) {
        // Views are filled top to bottom: header, appeal banner, the three sub-lists, the detail
        // button, and finally the expand section and divider, which depend on the content
        // visibility set earlier.
        val businessNameTv = helper.getView<TextView>(R.id.business_name_tv)
        val orderTimeTv = helper.getView<TextView>(R.id.order_time_tv)

        val discountNumTv = helper.getView<TextView>(R.id.discount_num_tv)
        val layoutExpand = helper.getView<RelativeLayout>(R.id.layout_expand)
        val btnExpand = helper.getView<ImageView>(R.id.btn_expand)

        val layoutRecyContent = helper.getView<LinearLayout>(R.id.layout_recycontent)

        val btnDetail = helper.getView<RelativeLayout>(R.id.btn_detail)

        val bottomDivider = helper.getView<View>(R.id.bottom_divider)

        // 业务名称
        businessNameTv.text = item.businessName

        businessNameTv.setTextColor(Color.WHITE)
        businessNameTv.setBackgroundResource(R.drawable.unpaid_selector_0088ff_radius_4)
        businessNameTv.minWidth = DisplayUtils.dp2px(mContext, 48f)

        // 下单时间
        orderTimeTv.visibility = View.VISIBLE
        orderTimeTv.text = UnPaidUtils.formatDate(item.orderTime)

        // 总价
        discountNumTv.text = mContext.getString(R.string.order_common_money, item.amount)
        // 申诉层
        bindAppeal(helper, item)


        // Each bind builds a new adapter and layout manager for the fee details when there are
        // any.
        val amountDetailRecyclerView = helper.getView<RecyclerView>(R.id.detail_recyclerview)
        val amountDetails = item.amountDetail
        if (amountDetails.isNullOrEmpty()) {
            amountDetailRecyclerView.visibility = View.GONE
        } else {
            val amountDetailAdapter = PayDiscoutAdapter(mContext, amountDetails)
            amountDetailRecyclerView.layoutManager = LinearLayoutManager(mContext)
            amountDetailRecyclerView.adapter = amountDetailAdapter
            amountDetailRecyclerView.visibility = View.VISIBLE
        }

        // 减免及优惠detail
        val decreaseRecyclerView = helper.getView<RecyclerView>(R.id.decrease_recyclerview)
        val preferentialList = item.preferentials
        // Reductions appear only when the order has some and at least one coupon is selected;
        // unselecting every coupon hides them after the next bind.
        if (preferentialList.isNullOrEmpty() || !hasSelectedCoupon(item.products)) {
            decreaseRecyclerView.visibility = View.GONE
        } else {
            val decreaseAdapter = PayDrecreaseListAdapter(mContext, preferentialList.toMutableList<DecreaseBean?>())
            decreaseRecyclerView.layoutManager = LinearLayoutManager(mContext)
            decreaseRecyclerView.adapter = decreaseAdapter
            decreaseRecyclerView.visibility = View.VISIBLE
        }


        val couponRecyclerView = helper.getView<RecyclerView>(R.id.coupon_recyclerview)
        val products = item.products

        if (products.isNullOrEmpty()) {
            couponRecyclerView.visibility = View.GONE
        } else {
            setupCouponList(item, couponRecyclerView)
            couponRecyclerView.visibility = View.VISIBLE
        }

        // 查看明细显示按钮
        setVisibleIfNotEmpty(btnDetail, item.orderUrl)
        btnDetail.setOnClickListener(DetailClickListener(item, this))

        // With neither fee details nor a URL there is nothing to expand: the icon and content
        // hide, the row stops responding to taps, and the early return skips updateExpandState.
        // Example: empty amountDetail and null orderUrl give a fixed row whose divider shows
        // unless it is last.
        if (item.amountDetail.isNullOrEmpty() && item.orderUrl.isNullOrEmpty()) {
            btnExpand.visibility = View.GONE
            layoutRecyContent.visibility = View.GONE
            layoutExpand.setOnClickListener(null)
            updateDividerVisibility(helper, bottomDivider, layoutRecyContent.visibility == View.VISIBLE)
            return
        } else {
            btnExpand.visibility = View.VISIBLE
        }

        // 展开收缩
        updateExpandState(helper, data, item)
        // A new listener is built on each bind, capturing this holder and order, so a recycled
        // view always toggles the order it currently shows.
        layoutExpand.setOnClickListener(ExpandClickListener(layoutRecyContent, this, item, helper, btnDetail, bottomDivider))

        // 动态设置底部分隔线的显示状态
        updateDividerVisibility(helper, bottomDivider, layoutRecyContent.visibility == View.VISIBLE)
    }

    /**
     * The coupon callbacks read this field at click time, so a listener set after rows are bound
     * still receives their events.
     */
    fun setCouponListener(listener: CouponListener) {
        this.listener = listener
    }
    override fun convert(helper: BaseViewHolder, item: UnpaidOrder) {
        bindItem(helper, item)
    }
    /**
     * Returns the holder the base adapter creates, with nothing added.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        val baseViewHolder = super.onCreateViewHolder(parent, viewType)
        return baseViewHolder
    }

}
