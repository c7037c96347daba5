/*
 * Declares the contract between an address-search screen's presenter and its view. The presenter
 * exposes search, history, locating and teardown calls plus two tracking parameter maps. The
 * nested SearchAddressView receives text, address, location-failure, animation and result calls
 * back.
 */
package com.cytavel.middle.poi_bundle.searchaddress.presenter

import android.content.Intent
import com.cytavel.bundlelibrary.business.presenter.base.BasePresenter
import com.cytavel.bundlelibrary.business.presenter.common.ErrorView
import com.cytavel.bundlelibrary.business.presenter.common.LoadingView
import com.cytavel.middle.poi_bundle.searchaddress.model.CityInfo
import com.cytavel.middle.poi_bundle.searchaddress.model.SearchHisInfo

interface SearchAddressPresenter : BasePresenter {

    fun startSearch()

    fun cancelSearch()

    /**
     * deletion, city and extInfo are nullable, so implementations must accept searches made
     * without them.
     */
    fun search(searchType: Int, deletion: SearchHisInfo?, city: CityInfo?, extInfo: Map<String, String>?)

    fun loadHistory()

    fun clearHistory()

    fun locate()

    fun destroy()

    fun getExposeParams(): HashMap<String, String>

    fun getUbtParams(): HashMap<String, String>

    /**
     * Implementations must also provide every member of LoadingView and ErrorView.
     */
    interface SearchAddressView : LoadingView, ErrorView {

        fun getBusinessType(): Int

        fun onInitText(hint: String, bottomText: String, )

        fun showAddrMsg(cityName: String, shortAddr: String, longAddr: String)

        fun showTopMsg(topMsg: String)

        fun onLocationFail()

        fun startRefreshAnim()

        fun stopRefreshAnim()

        fun onTopBobbleShow(show: Boolean)

        fun setResult(resultCode: Int, data: Intent?)

        fun finish()
    }
}
