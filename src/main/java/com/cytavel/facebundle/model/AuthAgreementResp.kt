/*
 * Jackson-mapped response to the agreement check, with unknown JSON keys ignored. Its status field
 * pairs with the companion codes.
 */
package com.cytavel.facebundle.model

import org.codehaus.jackson.annotate.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
class AuthAgreementResp {

    companion object {
        /*已签署跳转至授权页面*/
        const val AUTH_GO_AUTHORIZE: Int = 1

        /*未签署跳转至申请页面*/
        const val AUTH_GO_DECLARE: Int = 2
    }

    /**
     * Null when the payload omits it, which matches neither AUTH_GO_AUTHORIZE nor AUTH_GO_DECLARE.
     */
    var status: Int? = null
    var url: String? = null
    var authItems: List<String>? = null
    var faceAuthHeadPortraitImg: String? = null
    var ver: String? = null
}
