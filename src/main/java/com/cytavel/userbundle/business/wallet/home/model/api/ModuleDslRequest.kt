/*
 * Request for the user.wallet.data action, carrying current and origin area and city codes plus
 * latitude and longitude, all nullable strings defaulting to empty.
 */
package com.cytavel.userbundle.business.wallet.home.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseAction

@ActionValue("user.wallet.data")
class ModuleDslRequest(var cityCode: String? = "",
                       var adCode: String? = "",
                       var originAdCode: String? = "",
                       var originCityCode: String? = "",
                       var lat: String? = "",
                       var lng: String? = ""
                      ) : BaseAction()
