/*
 * Mutable serializable holder for a display flag, finish state, two titles, an order GUID and
 * message text, defaulting to false, zero or empty strings.
 */
package com.cytavel.routerprotocol.service.hitch.services.model

import java.io.Serializable

class HitchImVirtualMobileEntity : Serializable {
    // 是否展示
    var display: Boolean = false

    var finishState: Int = 0

    var mainTitle: String = ""
    var subTitle: String = ""
    var paxOrderGuid: String = ""
    var sendMsg: String = ""


}
