/*
 * Binds a list of address rows of four entity kinds into a RecyclerView and gives them grouped
 * card backgrounds. setNewData looks at the first entity to choose cloud-sync mode or plain mode.
 * That flag drives both the per-position backgrounds applied after each bind and the spacing in
 * the paired decoration, which bindToRecyclerView creates and keeps. Row content is filled by
 * bindAddressEntity according to the entity's class, and toggling the cloud-sync switch is
 * forwarded to the constructor's callback.
 */
package com.cytavel.poi.business.commonaddr.adapter

import android.view.View
import android.widget.CompoundButton
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cytavel.ads.ext.getColorRef
import com.cytavel.ads.ext.invisible
import com.cytavel.bundlelibrary.business.view.SwitchButton
import com.cytavel.extension.view.util.hide
import com.cytavel.rentcar.R
import com.cytavel.poi.business.commonaddr.SwitchTheme
import com.cytavel.poi.data.business.commonaddr.model.CloudSyncItem
import com.cytavel.poi.data.business.commonaddr.model.CommonAddressItem
import com.cytavel.poi.data.business.commonaddr.model.CommonAddressRvEntity
import com.cytavel.poi.data.business.commonaddr.model.FavTitleItem
import com.cytavel.poi.data.business.commonaddr.model.HomeCompanyAddressItem

/**
 * 公共地址列表适配器
 */
class HLPHPOICommonAddressAdapter(
    list: List<CommonAddressRvEntity>,
    private val theme: SwitchTheme,
    private val onCloudSyncSwitchChecked: (isChecked: Boolean) -> Unit
) : BaseMultiItemQuickAdapter<CommonAddressRvEntity, BaseViewHolder>(list) {

    /**
     * Type 0 gets the cloud-sync layout, while types 1 to 3 share one address-row layout that
     * bindAddressEntity then fills differently for each entity class.
     */
    init {
        // 添加不同类型的布局类型
        addItemType(0, com.cytavel.hellobikeatlas.R.layout.poi_view_address_cloud_item)
        addItemType(1, com.cytavel.hellobikeatlas.R.layout.poi_view_freq_address_item)
        addItemType(2, com.cytavel.hellobikeatlas.R.layout.poi_view_freq_address_item)
        addItemType(3, com.cytavel.hellobikeatlas.R.layout.poi_view_freq_address_item)
    }

    /**
     * Null until bindToRecyclerView gets a non-null view; setNewData pushes the mode to it only
     * when it is present.
     */
    private var itemDecoration: HLPHPOICommonAddressRvDecoration? = null

    /**
     * Starts true and is not derived from the constructor's list, so rows bound before the first
     * setNewData get cloud-mode backgrounds.
     */
    private var cloudSyncMode: Boolean = true

    override fun bindToRecyclerView(recyclerView: RecyclerView?) {
        super.bindToRecyclerView(recyclerView)
        if (recyclerView != null) {
            // The decoration exists only once a RecyclerView is attached, so the mode from a
            // setNewData call before binding is passed to it here.
            val decoration = HLPHPOICommonAddressRvDecoration(recyclerView.context)
            decoration.setCloudSyncFirst(cloudSyncMode)
            recyclerView.addItemDecoration(decoration)
            this.itemDecoration = decoration
        }
    }

    public override fun convert(helper: BaseViewHolder?, item: CommonAddressRvEntity?) {
        bindAddressEntity(helper, item)
    }

    /**
     * Backgrounds are set after the library has bound the content, and on every bind, because a
     * recycled view keeps the drawable of the position it last showed.
     */
    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)

        if (cloudSyncMode) {
            applyCloudItemBackground(holder.itemView, position)
        } else {
            applyFreqItemBackground(holder.itemView, position)
        }
    }

    /**
     * 云同步类型的item, 陪所区别于常用地址,
     */
    private fun applyCloudItemBackground(view: View, position: Int) {
        // In cloud mode the switch row stands alone, rows 1 to 2 form one card and row 3 to the
        // end forms another. For six rows: 0 gets none, 1 top, 2 bottom, 3 top, 4 middle split, 5
        // bottom.
        when (position) {
            // 首项不设置背景
            0 -> {
            }

            1 -> view.setBackgroundResource(R.drawable.poi_shape_radius_12_top_white_with_split)

            2 -> view.setBackgroundResource(R.drawable.poi_shape_radius_12_bottom_white)

            3 -> view.setBackgroundResource(R.drawable.poi_shape_radius_12_top_white_with_split)

            else -> {
                if (position != itemCount - 1) {
                    view.setBackgroundResource(R.drawable.poi_bg_bottom_split_bias)
                } else {
                    view.setBackgroundResource(R.drawable.poi_shape_radius_12_bottom_white)
                }
            }
        }
    }

    /**
     * 普通的item, 陪所区别于云同步展示
     */
    private fun applyFreqItemBackground(view: View, position: Int) {
        // Without the switch row, the cards are rows 0 to 1 and row 2 to the end. For five rows: 0
        // top, 1 bottom, 2 top, 3 middle split, 4 bottom.
        when (position) {
            0 -> view.setBackgroundResource(R.drawable.poi_shape_radius_12_top_white_with_split)

            1 -> view.setBackgroundResource(R.drawable.poi_shape_radius_12_bottom_white)

            2 -> view.setBackgroundResource(R.drawable.poi_shape_radius_12_top_white_with_split)

            else -> {
                if (position != itemCount - 1) {
                    // 中间使用的是中间的这种样式
                    view.setBackgroundResource(R.drawable.poi_bg_bottom_split_bias)
                } else {
                    // 底部使用的是充满圆角圆角样式
                    view.setBackgroundResource(R.drawable.poi_shape_radius_12_bottom_white)
                }
            }

        }
    }

    override fun setNewData(data: MutableList<CommonAddressRvEntity>?) {
        // A null or empty list, or one whose first entity is not a CloudSyncItem, selects plain
        // mode.
        cloudSyncMode = data?.getOrNull(0) is CloudSyncItem

        // The mode is stored and pushed to the decoration before super.setNewData, so the
        // rebinding and relayout that follow the new data already use it.
        itemDecoration?.setCloudSyncFirst(cloudSyncMode)
        super.setNewData(data)
    }

    protected fun bindAddressEntity(holder: BaseViewHolder?, entity: CommonAddressRvEntity?) {
        // Dispatches on the entity's runtime class, and a null or unknown entity hits else and
        // leaves the row untouched. Only the home/company and common-address branches fall through
        // to the click registration at the end.
        when (entity) {
            is CloudSyncItem -> {
                val switchButton = holder?.getView<SwitchButton>(R.id.sw_cloud_sync)

                switchButton?.apply {
                    findViewById<SwitchButton>(R.id.sw_cloud_sync).setBackColorRes(theme.getSwitchDrawable())
                    // The listener is attached after the state is set from the entity, and it
                    // forwards each toggle through onCloudSyncChecked to the constructor callback.
                    setCheckedNoEvent(entity.cloudSyncOn)
                    setOnCheckedChangeListener { button, isChecked ->
                        onCloudSyncChecked(this@HLPHPOICommonAddressAdapter, button, isChecked)
                    }
                }
                return
            }

            is HomeCompanyAddressItem -> {
                if (holder == null) return
                holder.getView<ImageView>(R.id.iv_icon)?.apply { setImageResource(entity.iconId) }
                holder.getView<TextView>(R.id.tv_address_type)?.apply { text = entity.label }
                holder.getView<TextView>(R.id.tv_address)?.apply {
                    text = entity.address
                    // The entity holds a color reference, which is resolved through getColorRef
                    // before it is applied.
                    val textColor = getColorRef(entity.addressTextColor)
                    setTextColor(textColor)
                }
                holder.getView<FrameLayout>(R.id.fm_more_action)?.apply {
                    // GONE rather than INVISIBLE, so a row without the more action gives up that
                    // space.
                    visibility = if (entity.showMoreAction) View.VISIBLE else View.GONE
                }
            }


            is CommonAddressItem -> {
                if (holder == null) return
                // Plain address rows show only the address text, with the icon and type label
                // switched off.
                holder.getView<ImageView>(R.id.iv_icon)?.apply { invisible() }
                holder.getView<TextView>(R.id.tv_address_type)?.apply { hide() }
                holder.getView<TextView>(R.id.tv_address)?.apply { text = entity.address }
            }

            is FavTitleItem -> {
                if (holder == null) return
                holder.getView<ImageView>(R.id.iv_icon)?.apply { setImageResource(R.drawable.poi_icon_star) }
                holder.getView<TextView>(R.id.tv_address_type)?.apply { text = mContext?.getString(R.string.poi_favorite_point) }
                holder.getView<TextView>(R.id.tv_address)?.apply { hide() }
                // Title rows return early, so no child click listeners are registered for them.
                holder.getView<ImageView>(R.id.iv_more_action)?.apply { visibility = View.GONE }
                return
            }

            else -> return
        }
        // Registers these child views for the adapter's item-child click callback, where the host
        // handles the more button and the row bar.
        holder.addOnClickListener(R.id.fm_more_action)
        holder.addOnClickListener(R.id.cl_common_address_bar)
    }


    /**
     * 云同步开关状态变化回调
     */
    private fun onCloudSyncChecked(adapter: HLPHPOICommonAddressAdapter, button: CompoundButton?, isChecked: Boolean) {
        // 开启云同步  或者  关闭云同步
        adapter.onCloudSyncSwitchChecked(isChecked)
    }

}
