/*
 * Builds the hint tags shown under a payment-method card and wires their events, as a default
 * method that implementing classes inherit. It first creates a promo tag, then a contract tag, and
 * each one is added only when its text resolves to something non-empty. If at least one tag
 * exists, the RecyclerView is shown and its adapter is reused or created. The exposure callback
 * then fires and a click handler is attached. If there are no tags, the list is hidden.
 */
package com.cytavel.allpay.base.ability

import android.app.Activity
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cytavel.allpay.base.cashier.ExperimentGate
import com.cytavel.allpay.base.ext.promoTagPrefixOrEmpty
import com.cytavel.allpay.base.ext.resolvePromoTag
import com.cytavel.allpay.base.ext.selectPromptTag
import com.cytavel.allpay.base.ext.selectPromptTagUrl
import com.cytavel.allpay.paycomponent.adapter.PromptTagAdapter
import com.cytavel.allpay.paycomponent.model.entity.PayTypeBean
import com.cytavel.rentcar.R

/**
 * 统一处理支付方式卡片上的「提示标签」展示及曝光/点击回调的接口。
 *
 * 包含两类标签:
 * 1. 营销标签 (promoTag)
 * 2. 合同标签 (contractTag，可带链接)
 */
interface PromptTagBinder {

    /**
     * 将提示标签渲染到列表上
     *
     * @param activity 调用上下文
     * @param viewType 业务模式，为 "PreCashier" 时不展示营销标签
     * @param item 当前的支付方式
     * @param defaultItem 参与标签文案计算的另一支付方式
     * @param isFirstFlag 营销标签文案计算所需的标记
     * @param isSecondFlag 营销标签文案计算所需的标记
     * @param promptRv 展示标签的 RecyclerView
     * @param promptTagExposeOrClick 标签事件回调 (true 表示曝光, false 表示点击)
     */
    fun bindPrompts(
        activity: Activity,
        viewType: String,
        item: PayTypeBean,
        defaultItem: PayTypeBean?,
        isFirstFlag: Boolean,
        isSecondFlag: Boolean,
        promptRv: RecyclerView,
        promptTagExposeOrClick: ((Boolean, PayTypeBean) -> Unit)?
    ) {
        // The order of the adds sets the display order: the promo tag always comes before the
        // contract tag, and the list never holds more than two entries.
        val tags = ArrayList<PromptTagAdapter.TagItem>()
        val resolvedPromo = resolvePromoTag(
            item,
            isSecondFlag,
            isFirstFlag,
            defaultItem
        )

        // The promo tag is dropped when viewType equals "PreCashier" exactly, or when the resolved
        // text is null or empty.
        val shouldShowPromo = viewType != "PreCashier" &&
            !resolvedPromo.isNullOrEmpty()

        if (shouldShowPromo) {
            val promoTag = PromptTagAdapter.TagItem().apply {
                val tagPrefix = promoTagPrefixOrEmpty(item)
                // For an unchecked item, the prefix and text are joined by a full-width bar, so
                // prefix "A" and text "B" give "A｜B". A checked item shows only the prefix.
                title = if (!item.isCheck) {
                    "${tagPrefix}｜${resolvedPromo}"
                } else {
                    tagPrefix
                }
                link = null
                textColor = "#F72626"
                backgroundRes = R.drawable.pay_base_bg_stroke_f72626_radius_4
            }
            tags.add(promoTag)
        }

        val resolvedContract = selectPromptTag(item, defaultItem)
        val resolvedUrl = selectPromptTagUrl(item, defaultItem)
        // The contract text and its URL are resolved separately. A link is attached only when the
        // URL is non-empty and the experiment gate passes for this activity.
        val needLabelWithLink = !resolvedUrl.isNullOrEmpty() &&
            ExperimentGate.isNewDoubleBtnStyle(activity)

        if (!resolvedContract.isNullOrEmpty()) {
            val contractTag = PromptTagAdapter.TagItem().apply {
                title = resolvedContract
                link = if (needLabelWithLink) resolvedUrl else null
                textColor = "#F41717"
                backgroundRes = R.drawable.pay_base_bg_stroke_4df72626_radius_4
            }
            tags.add(contractTag)
        }

        if (tags.isNotEmpty()) {
            promptRv.visibility = View.VISIBLE
            // A PromptTagAdapter already on the list just gets the new data. Otherwise a new
            // adapter is created, and only then is a horizontal layout manager installed with it.
            val adapter = (promptRv.adapter as? PromptTagAdapter)
                ?.apply { setNewData(tags) }
                ?: PromptTagAdapter(tags).also { newAdapter ->
                    promptRv.layoutManager = LinearLayoutManager(activity).apply {
                        orientation = LinearLayoutManager.HORIZONTAL
                    }
                    promptRv.adapter = newAdapter
                }

            // Exposure is reported on every bind that yields at least one tag, so rebinding the
            // same row reports it again.
            promptTagExposeOrClick?.invoke(true, item)

            // The handler is replaced on every bind so that a reused adapter reports the current
            // item. Any tag click reports false with that item.
            adapter.onTagClick = {
                promptTagExposeOrClick?.invoke(false, item)
            }
        } else {
            // With no tags, the list is only hidden, and its adapter and click handler are left as
            // they were.
            promptRv.visibility = View.GONE
        }
    }
}
