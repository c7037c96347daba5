package com.cytavel.middle.poi_bundle.search.presenter

import android.content.Intent
import com.cytavel.bundlelibrary.business.presenter.base.BasePresenter
import com.cytavel.bundlelibrary.business.presenter.common.ErrorView
import com.cytavel.bundlelibrary.business.presenter.common.LoadingView
import com.cytavel.middle.poi_bundle.search.model.PoiModuleConfig
import java.util.HashMap

/**
 * Presenter contract for the search page. The view also receives loading and error callbacks.
 */
interface PoiSearchPresenter : BasePresenter {
    interface PoiSearchView : LoadingView, ErrorView {
        fun startRefreshAnim()
        fun stopRefreshAnim()
        fun onLocationFail()
        fun onHLInitText(hint: String)
        fun showAddrMsg(cityName: String, shortAddr: String, longAddr: String)
        fun onInitText(hint: String, bottomText: String)
        fun onPositionInPolygon(it: Boolean)
        fun modifyButtonBackground(resId: Int)
        fun hideRestButton()
        fun showTopMsg(topMsg: String)
        fun onTopBobbleShow(show: Boolean)
        /**
         * The view supplies this value; the presenter only reads it.
         */
        fun getBusinessType(): Int
        fun showAreaTips()
        fun setResult(resultCode: Int, data: Intent?)
        fun finish()
    }

    fun bindConfig(config: PoiModuleConfig?)
    fun onCityClick()
    fun onCancelClick()
    fun onConfirmClick()
    fun requestLocation()
    fun refreshAddress()
    fun onPageDestroy()
    /**
     * Both return a fresh map of tracking values; values may be null.
     */
    fun getSearchUbtParams(): HashMap<String, String>
    fun getMapUbtParams(): HashMap<String, String>
    fun clearSearchInput()
}
