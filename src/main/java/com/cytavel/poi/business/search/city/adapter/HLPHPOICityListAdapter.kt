/*
 * Adapts a city picker list for BaseMultiItemQuickAdapter with three row kinds: the
 * current-location row, grouped special rows (hot or history cities) and plain city rows. convert
 * routes each item by itemType to a bind method. The setters only store state. Backgrounds read
 * that state when a row binds, and click handlers read it when tapped, so set it before rows bind.
 * Normal rows get rounded-corner backgrounds from the group starts in indexTitles. Clicks and
 * exposures are reported through HLPHPOICityListUbt with searchArg.ubtParams.
 */
package com.cytavel.poi.business.search.city.adapter

import android.view.ViewGroup
import android.widget.TextView

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cytavel.poi.business.search.city.view.HLPHPOISpecialCityItemsView
import com.cytavel.poi.business.search.model.HLPHPOIBaseCity
import com.cytavel.poi.business.search.model.HLPHPOICity
import com.cytavel.poi.business.search.model.HLPHPOICurrentCity
import com.cytavel.poi.business.search.model.HLPHPOISearchArg
import com.cytavel.poi.business.search.model.HLPHPOISpecialCity
import com.cytavel.poi.business.ubt.HLPHPOICityListUbt

/**
 * <pre>
 * 城市列表Adapter
 * </pre>
 */
class HLPHPOICityListAdapter(val searchArg: HLPHPOISearchArg, list:List<HLPHPOIBaseCity>?)
    :BaseMultiItemQuickAdapter<HLPHPOIBaseCity,BaseViewHolder>(list){

    /**
     * Registers one layout per itemType value; convert dispatches on the same three values.
     */
    init {
        // 2: 当前城市, 1: 特殊城市(热门/历史), 0: 普通城市
        addItemType(2,com.cytavel.hellobikeatlas.R.layout.poi_view_city_current_item)
        addItemType(1,com.cytavel.hellobikeatlas.R.layout.poi_view_city_special_item)
        addItemType(0,com.cytavel.hellobikeatlas.R.layout.poi_view_city_normal_item)
    }

    /**
     * Only its cityName is used, as a parameter for every tracking event.
     */
    private var locatedCity:HLPHPOIBaseCity? = null
    /**
     * Keys are adapter positions where a group of normal rows begins; the titles themselves are
     * not read here.
     */
    private var indexTitles:Map<Int,String>? = null
    private var cityClickListener:((HLPHPOIBaseCity)->Unit)? = null
    private var searchKeyword:String? = null
    /**
     * Receives true when the current-location row is tapped in state 3, and false in state 4.
     */
    private var locationRequestListener:((needRequestPermission:Boolean)->Unit)? = null

    /**
     * Chooses which click event a normal row reports; it is read at tap time, so a change takes
     * effect without rebinding.
     */
    private var searchMode = false

    /**
     * 设置定位到的城市
     */
    fun setLocatedCity(city: HLPHPOIBaseCity?){
        locatedCity = city
    }

    /**
     * 设置搜索关键字
     */
    fun setSearchKeyword(keyword: String?){
        this.searchKeyword = keyword
    }

    /**
     * 设置分组标题集合，key为分组起始位置
     */
    fun setIndexTitles(titles: Map<Int, String>?) {
        this.indexTitles = titles
    }

    /**
     * 设置城市点击监听器
     */
    fun setCityClickListener(listener: ((HLPHPOIBaseCity) -> Unit)?) {
        cityClickListener = listener
    }

    /**
     * 设置搜索模式
     */
    fun setSearchMode(isSearchMode: Boolean) {
        searchMode = isSearchMode
    }

    /**
     * 设置定位监听器
     */
    fun setLocationRequestListener(listener: ((needRequestPermission:Boolean)->Unit)?){
        this.locationRequestListener = listener
    }

    /**
     * 绑定Item数据
     */
    override fun convert(helper: BaseViewHolder?, item: HLPHPOIBaseCity?) {
        // A null item matches no branch and binds nothing; a failed as? cast passes null, which
        // the bind methods tolerate.
        when(item?.itemType){
            0 -> {
                bindCityItem(helper,item as? HLPHPOICity)
            }
            2 -> {
                bindCurrentCityItem(helper,item as? HLPHPOICurrentCity)
            }
            1 -> {
                bindSpecialCityItem(helper,item as? HLPHPOISpecialCity)
            }
        }
    }

    /**
     * 绑定城市Item
     */
    private fun bindCityItem(helper: BaseViewHolder?, item: HLPHPOICity?) {
        helper?.getView<TextView>(com.cytavel.rentcar.R.id.tvCityName)?.text = item?.cityName
        // The listener reads helper.layoutPosition at tap time, so the tracked position follows
        // later moves of the row.
        helper?.getView<ViewGroup>(com.cytavel.rentcar.R.id.llContent)?.setOnClickListener {
            if (item != null) {
                cityClickListener?.invoke(item)
                if(searchMode){
                    HLPHPOICityListUbt.trackSelectSearchResultCityClickEvent(searchArg.ubtParams,
                        locatedCity?.cityName,
                        searchKeyword,
                        helper.layoutPosition)
                }else {
                    HLPHPOICityListUbt.trackCurrentOpenCityClickEvent(searchArg.ubtParams,
                        locatedCity?.cityName,
                        helper.layoutPosition)
                }
            }
        }
        // Without a holder, no background is computed.
        val dataModel = helper ?: return
        val position = dataModel.layoutPosition
        // Positions are adapter-wide, counting current and special rows as well. Example: titles
        // {0, 3} and itemCount 5 give these backgrounds: 0 top-rounded, 1 plain, 2 bottom-rounded
        // (3 starts a group), 3 top-rounded, 4 bottom-rounded (last row).
        if (!indexTitles.isNullOrEmpty()) {
            helper.itemView.background = if (indexTitles?.containsKey(position) == true) {
                if (indexTitles?.containsKey(position + 1) == true || position == itemCount - 1) {
                    mContext.getDrawable(com.cytavel.rentcar.R.drawable.poi_shape_radius_12_white)
                } else {
                    mContext.getDrawable(com.cytavel.rentcar.R.drawable.poi_shape_radius_12_top_white)
                }
            } else {
                if (indexTitles?.containsKey(position + 1) == true || position == itemCount - 1) {
                    mContext.getDrawable(com.cytavel.rentcar.R.drawable.poi_shape_radius_12_bottom_white)
                } else {
                    // Asking getDrawable for a color resource yields a flat ColorDrawable for rows
                    // inside a group.
                    mContext.getDrawable(com.cytavel.rentcar.R.color.poi_color_white)
                }
            }
        } else {
            // Without titles the whole list is one group; a single-row list gets all four corners
            // rounded.
            helper.itemView.background = if (position == 0) {
                if (position == itemCount - 1) {
                    mContext.getDrawable(com.cytavel.rentcar.R.drawable.poi_shape_radius_12_white)
                } else {
                    mContext.getDrawable(com.cytavel.rentcar.R.drawable.poi_shape_radius_12_top_white)
                }
            } else {
                if (position == itemCount - 1) {
                    mContext.getDrawable(com.cytavel.rentcar.R.drawable.poi_shape_radius_12_bottom_white)
                } else {
                    mContext.getDrawable(com.cytavel.rentcar.R.color.poi_color_white)
                }
            }
        }
    }

    /**
     * 绑定当前城市Item
     */
    private fun bindCurrentCityItem(helper: BaseViewHolder?, item:HLPHPOICurrentCity?){
        // A null item leaves the row unbound, but the exposure event below still fires.
        item?.let { itemData ->
            helper?.getView<TextView>(com.cytavel.rentcar.R.id.tvCurrentCityText)?.let { tvCurrentCity ->
                tvCurrentCity.paint.isFakeBoldText = true
                tvCurrentCity.text = itemData.displayCityName
                tvCurrentCity.setOnClickListener {
                    // Location states other than 2, 3 and 4 make the tap do nothing.
                    when(itemData.locationState){
                        2 -> {
                            cityClickListener?.invoke(itemData)
                            HLPHPOICityListUbt.trackCurrentLocationCityClickEvent(searchArg.ubtParams, locatedCity?.cityName)
                        }
                        3 -> {
                            locationRequestListener?.invoke(true)
                        }
                        4 -> {
                            locationRequestListener?.invoke(false)
                        }
                    }
                }
            }
        }

        // Fires on every bind of this row, so rebinding or scrolling back reports it again.
        HLPHPOICityListUbt.trackCurrentLocationCityExposeEvent(searchArg.ubtParams, locatedCity?.cityName)
    }

    /**
     * 绑定特殊城市Item（0: 热门城市, 1: 历史城市）
     */
    private fun bindSpecialCityItem(helper: BaseViewHolder?, item: HLPHPOISpecialCity?) {
        helper?.getView<TextView>(com.cytavel.rentcar.R.id.tvSpecialCityText)?.text = item?.specialCityText
        helper?.getView<HLPHPOISpecialCityItemsView>(com.cytavel.rentcar.R.id.flSpecialCityItems)?.let { specialItemsView ->
            specialItemsView.bindData(item?.cityList)
            // pos is the index within the special row's own city list, as given by the items view,
            // not an adapter position.
            specialItemsView.setOnItemClickListener { data, pos ->
                cityClickListener?.invoke(data)
                if (item?.specialType == 0) {
                    HLPHPOICityListUbt.trackHotCityClickEvent(searchArg.ubtParams, locatedCity?.cityName, pos)
                } else if (item?.specialType == 1) {
                    HLPHPOICityListUbt.trackHistoryCityClickEvent(searchArg.ubtParams, locatedCity?.cityName, pos)
                }
            }
        }

        // specialType values other than 0 and 1 get text and click handling but no tracking. The
        // history exposure reports the list size, or 0 when cityList is null.
        if (item?.specialType == 0) {
            HLPHPOICityListUbt.trackHotCityExposeEvent(searchArg.ubtParams, locatedCity?.cityName)
        } else if (item?.specialType == 1) {
            HLPHPOICityListUbt.trackHistoryCityExposeEvent(searchArg.ubtParams, locatedCity?.cityName, item.cityList?.size ?: 0)
        }
    }
}
