/*
 * Filter bar showing the chosen pay channel and pay type. setData stores the option lists and the
 * DSL string; a click hands them and the current picks to BillFilterHelper. The helper's callback
 * stores the new picks, redraws the title and forwards the picks to selectBlock. Until setData
 * runs, the helper receives nulls.
 */
package com.cytavel.platform.balance.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import com.cytavel.extension.view.util.ViewUtils
import com.cytavel.hellobikeatlas.R
import com.cytavel.platform.balance.helper.BillFilterHelper
import com.cytavel.platform.balance.model.response.BillQueryCondition

/**
 * 筛选控件
 */
class BillFilterView : RelativeLayout {

    private var filterBillDSL: String? = null
    private var payChannels: List<BillQueryCondition>? = null
    private var payTypes: List<BillQueryCondition>? = null
    private var channel: BillQueryCondition? = null
    private var payType: BillQueryCondition? = null

    /**
     * Called after the title is redrawn; either argument may be null.
     */
    var selectBlock: ((BillQueryCondition?, BillQueryCondition?)-> Unit)? = null

    constructor(context: Context) : this(context, null)

    constructor(
        context: Context,
        attrs: AttributeSet?
    ) : this(context, attrs, 0)

    constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int
    ) : super(context, attrs, defStyleAttr) {
        View.inflate(context, R.layout.pb_view_bill_filter, this)

        // Both picks are null at construction, so this shows the default text.
        updateTitle()

        setOnClickListener {
            // The lambda parameters hide the fields of the same name, so this@BillFilterView is
            // needed to assign the fields.
            BillFilterHelper.showBillFilter(context, filterBillDSL, payChannels, payTypes, channel, payType) { channel, payType ->
                this@BillFilterView.channel = channel
                this@BillFilterView.payType = payType

                updateTitle()
                selectBlock?.invoke(channel, payType)
            }
        }
    }

    private fun updateTitle() {
        // Example: channel "A" and type "B" show "A/B", channel only shows "A", and neither shows
        // the default string.
        when {
            channel == null && payType == null -> ViewUtils.getString(this,
                com.cytavel.rentcar.R.string.pb_bill_filter_default_txt
            ).also {
                findViewById<TextView>(com.cytavel.rentcar.R.id.titleTv).text = it
            }
            channel != null && payType != null -> {
                with(findViewById<TextView>(com.cytavel.rentcar.R.id.titleTv)) {
                    // The ?. is needed because mutable properties are not smart-cast; a null name
                    // renders as empty, for example "A/".
                    text = "${channel?.name?:""}/${(payType?.name) ?: ""}"
                }
            }
            channel != null -> findViewById<TextView>(com.cytavel.rentcar.R.id.titleTv).text = channel?.name ?: ""
            payType != null -> findViewById<TextView>(com.cytavel.rentcar.R.id.titleTv).text = payType?.name ?: ""
            else -> return
        }
    }

    /**
     * Current picks and the title are left as they are; the new options take effect on the next
     * click.
     */
    fun setData(filterBillDSL: String?, payChannels: List<BillQueryCondition>?, payTypes: List<BillQueryCondition>?) {
        this.filterBillDSL = filterBillDSL
        this.payChannels = payChannels
        this.payTypes = payTypes
    }
}
