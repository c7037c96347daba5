/*
 * Request for the annotated action, sending city and ad codes that default to empty strings.
 */
package com.cytavel.platform.accountinfo.userzmxy.model

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequest2

@ActionValue("zhima.free.config")
class UserZmxyAccountRequest : BaseRequest2() {
    var cityCode = ""
    var adCode = ""
}
