/*
 * Uses the same select-and-veto coupon flow as the row adapter built from fixed views, but here
 * each row is drawn by a MagicBoxLayout template loaded from the bean's showStyleUrl and fed with
 * the bean's fields as a map. The listener and selectCallback are private and set through setters.
 * The selected-ID set is seeded from the initial list at construction.
 */
package com.cytavel.unpaid.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cytavel.allpay.utils.JsonUtils2
import com.cytavel.hellobikeatlas.R
import com.cytavel.magiccube.v2.configs.SceneConfig
import com.cytavel.magiccube.widget.MagicBoxLayout
import com.cytavel.unpaid.model.entity.CouponDetailBean
import com.cytavel.unpaid.tracking.UnPaidUtils

class PayCouponV3ListAdapter(
    dataList: MutableList<CouponDetailBean>?
) :
    BaseQuickAdapter<CouponDetailBean, BaseViewHolder>(
        R.layout.unpaid_order_item_unpay_coupon_dsl,
        dataList
    ) {

    private val selectedProductIds = HashSet<String>()

    private var listener: OnCouponSelectListener? = null

    private var selectCallback: ((Boolean, CouponDetailBean) -> Unit)? = null

    /**
     * For a null or empty list, restoreSelected returns early and leaves the set empty.
     */
    init {
        restoreSelected(dataList)
    }

    override fun convert(holder: BaseViewHolder?, item: CouponDetailBean?) {
        bindView(holder, item)
    }

    private fun restoreSelected(list: List<CouponDetailBean>?) {
        if (list.isNullOrEmpty()) return
        selectedProductIds.clear()
        list.forEach { bean ->
            if (bean.select) {
                selectedProductIds.add(bean.productId)
            }
        }
    }

    interface OnCouponSelectListener {
        /**
         * @param selectedProductIds 最新的已选中优惠券的 productId 集合
         * @param callback 调用方通过此回调返回最终结果（成功/失败）
         */
        fun onSelectionChanged(selectedProductIds: HashSet<String>, callback: (Boolean) -> Unit)
    }

    /**
     * The listener receives the live set after the toggle. Only a false result rolls back and
     * redraws the row; true leaves it untouched.
     */
    private fun doCouponClick(bean: CouponDetailBean) {
        // 1. toggle 原始对象
        toggleSelect(bean)

        // 2. 通知外部
        selectCallback?.invoke(bean.isSelect, bean)

        // 3. 交给外部校验
        listener?.onSelectionChanged(selectedProductIds)
        { isSuccess ->
            if (!isSuccess) {
                // 校验失败，revert toggle
                toggleSelect(bean)
                val position = data.indexOf(bean)
                if (position in 0..data.size - 1) {
                    notifyItemChanged(position)
                }
            }
        }
    }

    protected fun bindView(holder: BaseViewHolder?, bean: CouponDetailBean?) {
        bean ?: return
        holder ?: return
        val magicView = holder.getView<MagicBoxLayout>(R.id.magic_view)
        // A fresh default SceneConfig is built on every bind.
        val sceneConfig = SceneConfig.SceneConfigBuilder().build()
        // The click handler captures this bean, so a recycled view is rebound to its new bean on
        // each bind.
        magicView.setOnClickListener { doCouponClick(bean) }
        // The bean is turned into JSON and back into a generic Map, and UnPaidUtils.toHashMap
        // turns that map into the template parameters.
        magicView.loadByUrl(bean.showStyleUrl, UnPaidUtils.toHashMap(JsonUtils2.fromJson(JsonUtils2.toJson(bean), Map::class.java)), sceneConfig, null, null)
    }

    fun setListener(jsCouponSelectListener: OnCouponSelectListener?) {
        this.listener = jsCouponSelectListener
    }

    fun setSelectCallback(selectCallback: ((Boolean, CouponDetailBean) -> Unit)?) {
        this.selectCallback = selectCallback
    }

    /**
     * Flips isSelect and adds or removes productId to match, so two calls return both to where
     * they began.
     */
    private fun toggleSelect(bean: CouponDetailBean) {
        bean.isSelect = !bean.isSelect
        if (bean.isSelect) {
            selectedProductIds.add(bean.productId)
        } else {
            selectedProductIds.remove(bean.productId)
        }
    }
}
