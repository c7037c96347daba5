/*
 * Defines the contract between the result presenter and its screen: the screen can close, and it
 * can receive a chosen search result, with or without an area, plus a map-selection flag.
 */
package com.cytavel.middle.poi_bundle.search.presenter

import com.cytavel.bundlelibrary.business.presenter.base.BasePresenter
import com.cytavel.bundlelibrary.business.presenter.common.ErrorView
import com.cytavel.middle.poi_bundle.search.model.AreaInfo
import com.cytavel.middle.poi_bundle.searchaddress.model.SearchResultItem

interface PoiResultPresenter : BasePresenter {
    interface PoiResultView : ErrorView {
        fun finish()

        fun setResult(searchResult: SearchResultItem, choseAreaInfo: AreaInfo, isFromMap: Boolean)
        fun setResult(searchResult: SearchResultItem, isFromMap: Boolean)
    }

}
