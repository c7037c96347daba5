/*
 * A deprecated request for the action named in @ActionValue that sends the page key, city and area
 * codes, module key list and an untyped extra parameter.
 */
package com.cytavel.library.lego.service.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequest2

@ActionValue(value = "common.business.module")
@Deprecated(message = "不再使用")
class ModuleRequest(var pageKey: String? = "", var cityCode: String? = "", var adCode: String? = "", var moduleKeyList: Array<String>? = null) : BaseRequest2() {

    var extraParam: Any? = null

}
