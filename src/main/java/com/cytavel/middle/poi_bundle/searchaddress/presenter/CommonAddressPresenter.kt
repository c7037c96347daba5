/*
 * Declares the contract between the common-address screen and its presenter: the presenter loads
 * addresses for a scene type, handles taps and pushes each rebuilt list to the view.
 */
package com.cytavel.middle.poi_bundle.searchaddress.presenter

import com.cytavel.bundlelibrary.business.presenter.common.ErrorView
import com.cytavel.middle.poi_bundle.searchaddress.model.PoiCommonAddressInfo

interface CommonAddressPresenter {

    interface CommonAddressView : ErrorView {

        fun onDataRefresh(addressList: List<PoiCommonAddressInfo>)

    }

    fun release()

    fun loadAddresses(sceneType: Int)

    fun onAddressClick(info: PoiCommonAddressInfo)

}
