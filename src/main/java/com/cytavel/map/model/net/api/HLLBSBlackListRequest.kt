/*
 * Request body for the "hello.lbs.front.black" action that fetches the front-end blacklist, with
 * the BlackListArg1 payload in arg1. Unknown JSON properties are ignored.
 */
package com.cytavel.map.model.net.api

import com.cytavel.map.model.blacklist.BlackListArg1
import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequest2
import org.codehaus.jackson.annotate.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
@ActionValue(value = "hello.lbs.front.black")
class HLLBSBlackListRequest : BaseRequest2() {
    /**
     * GET_FRONT_BLACKLIST_METHOD:获取前端黑名单
     */
    companion object{
        const val GET_FRONT_BLACKLIST_METHOD: String = "getFrontBlacklist"
    }
    var arg0: String? = null
    var arg1: BlackListArg1? = null
    /**
     * Defaults to null; GET_FRONT_BLACKLIST_METHOD is only sent once it is assigned.
     */
    var method: String? = null
}
