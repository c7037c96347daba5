/*
 * Base request for balance calls that adds the balance SDK version to every subclass.
 */
package com.cytavel.platform.balance.model.api

import com.cytavel.networking.http.core.BaseRequest2
import com.cytavel.platform.balance.model.PBConstants

open class BaseBalanceAction: BaseRequest2()  {
    /**
     * Taken from PBConstants when each request object is constructed.
     */
    var balanceSdkVersion = PBConstants.sdkVersion
}
