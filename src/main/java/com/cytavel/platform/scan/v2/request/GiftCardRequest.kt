/*
 * Request type tagged with a gift-card action value, adding one constant page code field.
 */
package com.cytavel.platform.scan.v2.request

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequest2

@ActionValue("homePage.scan.giftCard")
class GiftCardRequest: BaseRequest2() {
    val pageCode = "homePageScan"
}
