/*
 * Binds a mixed RecyclerView list of POI search rows: item type 0 is an address result, 1 is a bar
 * of common addresses and 2 is a tip banner, and each type has its own layout registered in init.
 * convert reads the item's itemType and hands the holder to one bind method, which casts the item
 * to the matching state class. The owner sets click callbacks and the page source through the
 * public setters. These are kept in fields and read only when a click or an exposure event
 * happens, so they can be set after the adapter is built. Binding the common address bar also
 * sends an exposure event built from its first three entries and searchArg's tracking params.
 */
package com.cytavel.poi.business.search.poi.adapter

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glideMock.Glide
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cytavel.extension.view.util.gone
import com.cytavel.extension.view.util.visible
import com.cytavel.rentcar.R
import com.cytavel.poi.business.search.model.HLPHPOISearchArg
import com.cytavel.poi.business.search.poi.model.HLPHPOICommonAddressDisplayItemModel
import com.cytavel.poi.business.search.poi.model.HLPHPOIItemAddressState
import com.cytavel.poi.business.search.poi.model.HLPHPOIItemCommonAddressState
import com.cytavel.poi.business.search.poi.model.HLPHPOIItemTipState
import com.cytavel.poi.business.search.poi.model.IHLPHPOIAddressListItemBaseState
import com.cytavel.poi.business.search.poi.view.HLPHPOICommonAddressBarItemView
import com.cytavel.poi.business.search.poi.view.HLPHPOISubPoiView
import com.cytavel.poi.business.ubt.HLPHPOIAddressListUbt
import com.cytavel.servicepoi.model.HLPHPOIAddress
import com.cytavel.servicepoi.model.HLPHPOIAddressStatusBadge
import com.cytavel.vehicle.ui.utils.getDp

class HLPHPOIAddressListAdapter(
    private val searchArg: HLPHPOISearchArg,
    data: List<IHLPHPOIAddressListItemBaseState>?
) : BaseMultiItemQuickAdapter<IHLPHPOIAddressListItemBaseState, BaseViewHolder>(
    data
) {

    /**
     * The numbers here must match the itemType values of the list items, because convert switches
     * on the same 0, 1 and 2.
     */
    init {
        // 添加item布局类型
        addItemType(
            0,
            com.cytavel.hellobikeatlas.R.layout.poi_view_search_address_item
        )
        addItemType(
            1,
            com.cytavel.hellobikeatlas.R.layout.poi_view_common_address_bar
        )
        addItemType(
            2,
            com.cytavel.hellobikeatlas.R.layout.poi_view_tip_item
        )
    }

    /**
     * Called with the tapped common address model; while null, taps on the bar slots do nothing.
     */
    private var commonAddressClickListener: ((item: HLPHPOICommonAddressDisplayItemModel) -> Unit)? = null

    /**
     * Called when the more icon in the common address bar is tapped.
     */
    private var moreClickListener: (() -> Unit)? = null

    /**
     * Gives the text used for tracking: the short address when a common address is saved,
     * otherwise the hint. Either one falls back to an empty string when null.
     */
    private fun getAddressText(model: HLPHPOICommonAddressDisplayItemModel) =
        if (model.commonAddress != null) {
            model.commonAddress?.shortAddr.orEmpty()
        } else {
            model.hint.orEmpty()
        }

    /**
     * Shows the badge text on a background rounded by 4dp, or hides the view when there is no
     * badge. Both colour strings must be in a form Color.parseColor accepts, such as #RRGGBB, or
     * binding throws.
     */
    private fun bindStatusBadge(view: TextView?, badge: HLPHPOIAddressStatusBadge?) {
        if (badge != null) {
            view?.visible()
            view?.text = badge.text
            view?.setTextColor(Color.parseColor(badge.textColor))
            view?.background = GradientDrawable().apply {
                setColor(Color.parseColor(badge.backgroundColor))
                cornerRadius = getDp(4).toFloat()
            }
        } else {
            view?.gone()
        }
    }

    /**
     * Receives the tapped sub POI and the row's layout position at the moment of the click.
     */
    private var subPoiClickListener: ((subPoi: HLPHPOIAddress, position: Int) -> Unit)? = null

    /**
     * 绑定地址item
     * */
    private fun bindAddressItem(holder: BaseViewHolder?, item: HLPHPOIItemAddressState?) {
        holder ?: return
        // The row is still bound when item is null, so the text views are set to null and show
        // nothing, rather than keeping text from a recycled row.
        Glide.with(mContext)
            .a(item?.logo)
            .error(R.drawable.poi_icon_address_grey)
            .a(holder.getView<ImageView>(R.id.ivIcon))
        holder.getView<TextView>(R.id.tvAddress).paint.isFakeBoldText = true
        holder.getView<TextView>(R.id.tvAddress).text = item?.displayShortAddress
        bindStatusBadge(
            view = holder.getView<TextView>(R.id.tvLabel),
            badge = item?.statusBadge
        )
        holder.getView<TextView>(R.id.tvDesAddress).text = item?.longAddress
        // The distance label is hidden when distanceText is null or empty.
        holder.getView<TextView>(R.id.tvDistance)
            .apply {
                if (item?.distanceText.isNullOrEmpty()) {
                    gone()
                } else {
                    visible()
                    text = item?.distanceText
                }
            }
        // A null background from the item clears any background left on a recycled view.
        holder.itemView.background = item?.itemViewBackground

        (holder.itemView.layoutParams as? RecyclerView.LayoutParams)?.apply {
            // Defaults to 0 when the item has no marginTop; assigning the params back makes the
            // view apply the changed margin.
            topMargin = item?.marginTop ?: 0
            holder.itemView.layoutParams = this
        }
        (holder.getView<ConstraintLayout>(R.id.clContent).layoutParams as? FrameLayout.LayoutParams)?.apply {
            // Each content margin falls back to 12dp on its own. For example, paddingTop 0 and
            // paddingBottom null give 0 above and 12dp below.
            topMargin = item?.paddingTop ?: getDp(12)
            bottomMargin = item?.paddingBottom ?: getDp(12)
            holder.getView<ConstraintLayout>(R.id.clContent).layoutParams = this
        }

        val subPoiView = holder.getView<HLPHPOISubPoiView>(R.id.flSubPoiView)
        // Shown only when the item has at least one sub POI; a null item makes subPois null, so
        // the view is hidden.
        if (item?.subPois.isNullOrEmpty()) {
            subPoiView.gone()
        } else {
            subPoiView.visible()
            subPoiView.bindData(item?.poiAddress)
        }
        // The listener is set even when the view is hidden. holder.layoutPosition is read at click
        // time, so the reported position follows any moves made after binding.
        subPoiView.setOnItemClickListener {
            subPoiClickListener?.invoke(it, holder.layoutPosition)
        }
    }

    /**
     * 绑定常用地址item
     * */
    private fun bindCommonAddressItem(holder: BaseViewHolder?, item: HLPHPOIItemCommonAddressState?) {
        // The two slots take the entries at index 0 and 1. When the list is shorter, null is bound
        // into the empty slot and tapping it does nothing. Entries past index 1 are not shown in
        // these slots.
        holder?.getView<HLPHPOICommonAddressBarItemView>(R.id.commonAddressBarFirstItem)?.apply {
            val itemModel = item?.data?.getOrNull(0)
            this.bindData(itemModel)
            setOnClickListener {
                itemModel?.apply {
                    commonAddressClickListener?.invoke(this)
                }
            }
        }
        holder?.getView<HLPHPOICommonAddressBarItemView>(R.id.commonAddressBarSecondItem)?.apply {
            val itemModel = item?.data?.getOrNull(1)
            this.bindData(itemModel)
            setOnClickListener {
                itemModel?.apply {
                    commonAddressClickListener?.invoke(this)
                }
            }
        }

        // The more icon forwards to moreClickListener and passes no item data.
        holder?.getView<ImageView>(R.id.ivMore)?.apply {
            setOnClickListener {
                moreClickListener?.invoke()
            }
        }

        // This runs on every bind of this row, so an exposure event is sent each time the bar is
        // bound again, such as after scrolling back into view.
        trackCommonAddressExpose(
            commonAddress = item?.data
        )
    }

    /**
     * 绑定tip item
     * */
    private fun bindTipItem(holder: BaseViewHolder?, item: HLPHPOIItemTipState?) {
        // A null item leaves the row as it was. With a null holder, the item is still read, but no
        // view changes.
        item ?: return
        // cornerRadii takes x/y pairs in the order top-left, top-right, bottom-right, bottom-left.
        // So the 12dp values fill the first two pairs and the last two pairs stay 0.
        val cornerRadius = getDp(12).toFloat()
        // 仅上方两个角为圆角
        val radius = floatArrayOf(
            cornerRadius,
            cornerRadius,
            cornerRadius,
            cornerRadius,
            0f,
            0f,
            0f,
            0f
        )
        // backgroundColor and textColor must be strings that Color.parseColor accepts, or binding
        // throws.
        holder?.itemView?.background = GradientDrawable().apply {
            setColor(Color.parseColor(item.backgroundColor))
            cornerRadii = radius
        }
        val tipLogo = holder?.getView<ImageView>(R.id.ivTipLogo)
        // A null or empty logo hides the icon. Otherwise the icon is shown and passed to the Glide
        // chain together with the logo.
        if (item.logo.isNullOrEmpty()) {
            tipLogo?.gone()
        } else if (tipLogo != null) {
            tipLogo.visible()
            Glide.with(mContext)
                .a(item.logo)
                .a(tipLogo)
        }
        holder?.getView<TextView>(R.id.tvTipText)?.apply {
            text = item.text
            setTextColor(Color.parseColor(item.textColor))
        }
    }

    /**
     * A null item, or an itemType other than 0, 1 or 2, leaves the holder untouched. If the item's
     * class does not match its itemType, the cast yields null and the bind method runs with a null
     * item.
     */
    override fun convert(holder: BaseViewHolder?, item: IHLPHPOIAddressListItemBaseState?) {
        when(item?.itemType) {
            0 -> {
                bindAddressItem(holder, item as? HLPHPOIItemAddressState)
            }
            1 -> {
                bindCommonAddressItem(holder, item as? HLPHPOIItemCommonAddressState)
            }
            2 -> {
                bindTipItem(holder, item as? HLPHPOIItemTipState)
            }
        }
    }

    /**
     * Sent with the exposure event as selectedCityName; it stays null until setPageSource is
     * called.
     */
    private var pageSource: String? = null

    fun setPageSource(source: String?) {
        this.pageSource = source
    }

    private fun trackCommonAddressExpose(
        commonAddress: List<HLPHPOICommonAddressDisplayItemModel>?
    ) {
        // Each text stays empty when no entry of its type is found among the first three entries.
        var homeAddress = ""
        var companyAddress = ""
        var starPoint = ""
        // Only indices 0 to 2 are read; return@onEachIndexed just skips the later entries. Type 1
        // sets home, 2 sets company and 4 sets favourite. The first type 4 wins, but a later type
        // 1 or 2 overwrites an earlier one. For [4 "A", 1 "B", 4 "C", 2 "D"], D at index 3 is
        // skipped, so home is B, company is empty and favourite is A.
        commonAddress?.onEachIndexed { index, model ->
            if (index > 2) {
                return@onEachIndexed
            }
            when (model.type) {
                1 -> {
                    homeAddress = getAddressText(model)
                }
                2 -> {
                    companyAddress = getAddressText(model)
                }
                4 -> {
                    if (starPoint.isEmpty()) {
                        starPoint = getAddressText(model)
                    }
                }
            }
        }
        // searchArg.ubtParams goes out as the shared params, and pageSource goes out as
        // selectedCityName.
        HLPHPOIAddressListUbt.trackCommonAddressInPoiListExposeEvent(
            params = searchArg.ubtParams,
            selectedCityName = pageSource,
            homeExposeText = homeAddress,
            companyExposeText = companyAddress,
            favoriteExposeText = starPoint
        )
    }

    /**
     * Passing null removes the callback. A new callback also applies to rows that are already
     * bound, because the click lambdas read the field when tapped.
     */
    fun setOnMoreClickListener(listener: (() -> Unit)?) {
        this.moreClickListener = listener
    }

    fun setOnCommonAddressClickListener(listener: ((HLPHPOICommonAddressDisplayItemModel) -> Unit)?) {
        this.commonAddressClickListener = listener
    }

    fun setOnSubPoiClickListener(listener: ((subPoi: HLPHPOIAddress, position: Int) -> Unit)?) {
        this.subPoiClickListener = listener
    }
}
