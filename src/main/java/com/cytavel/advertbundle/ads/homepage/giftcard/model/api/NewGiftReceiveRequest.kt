/*
 * Request to the distribute action, carrying an activity code, a method name and a param string,
 * all nullable.
 */
package com.cytavel.advertbundle.ads.homepage.giftcard.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequest2

@ActionValue("activity.dispatcher.distribute")
class NewGiftReceiveRequest(var activityCode: String? = null, var methodName: String? = null, var param: String? = null) : BaseRequest2() {
}
