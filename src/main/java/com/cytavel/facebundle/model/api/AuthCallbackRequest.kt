/*
 * Callback request for action bio.auth.callback; transactionId is a non-null String, while
 * responseData may be null.
 */
package com.cytavel.facebundle.model.api

import com.cytavel.facebundle.model.ResponseData
import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequest2

/**
 * 认证回调
 */
@ActionValue("bio.auth.callback")
class AuthCallbackRequest : BaseRequest2(){

    var transactionId:String = ""

    var responseData:ResponseData? = null

}
