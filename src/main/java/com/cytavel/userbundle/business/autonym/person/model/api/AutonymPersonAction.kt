/*
 * Request body for the manual identity check that AutonymApi.submitPersonCheck sends, tagged with
 * the action value user.certificate.manCheck. Every field is optional and defaults to null.
 */
package com.cytavel.userbundle.business.autonym.person.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequest2

@ActionValue("user.certificate.manCheck")
class AutonymPersonAction(
    val name: String? = null,
    val cardId: String? = null,
    val country: String? = null,
    /**
     * 证件正面照
     */
    val cardFrontImg: String? = null,
    /**
     * 手持证件照
     */
    val handCardImg: String? = null,

    val source: String? = null
) : BaseRequest2()
