/*
 * Declares a presenter that is set up from an Intent and is handed activity results. Its view
 * reports errors, delivers either a SearchResultItem or a PoiResultEvent as the result, and can
 * finish.
 */
package com.cytavel.middle.poi_bundle.searchaddress.presenter

import android.content.Intent
import com.cytavel.bundlelibrary.business.presenter.base.BasePresenter
import com.cytavel.bundlelibrary.business.presenter.common.ErrorView
import com.cytavel.middle.poi_bundle.event.PoiResultEvent
import com.cytavel.middle.poi_bundle.searchaddress.model.SearchResultItem

interface SearchResultPresenter : BasePresenter {

    fun initWithIntent(intent: Intent)

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?)

    interface SearchResultView : ErrorView {
        fun setResult(searchResult: SearchResultItem)

        fun finish()

        fun setResult(poiResultEvent: PoiResultEvent)
    }
}
