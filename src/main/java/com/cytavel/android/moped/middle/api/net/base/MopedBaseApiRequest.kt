/*
 * Base request for moped API calls. Each instance captures the city and ad codes from
 * BundleManager when constructed, and defaults to businessId 0 and platform 1.
 */
package com.cytavel.android.moped.middle.api.net.base

import com.cytavel.mapbundle.BundleManager
import com.cytavel.networking.http.core.BaseAction
import java.io.Serializable

open class MopedBaseApiRequest : BaseAction(), Serializable {

    var businessId: Int? = 0

    var cityCode: String? = BundleManager.getInstance().getCityCode()

    var adCode: String? = BundleManager.getInstance().getAdCode()

    var platform: Int = 1
}
