/*
 * Request model holding a single user GUID string, empty by default.
 */
package com.cytavel.atlas.business.push.model.api

import com.cytavel.networking.http.core.BaseRequest2

class NotifyServiceApi : BaseRequest2() {

    var userGuid: String = ""

}
