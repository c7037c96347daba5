/*
 * Common init payload that nests the agreement response. Every field defaults to null, and unknown
 * JSON keys are ignored.
 */
package com.cytavel.facebundle.model

import java.io.Serializable

import org.codehaus.jackson.annotate.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
data class CommonInitData(
    val authAgreementResponse: AuthAgreementResp? = null,
    val retry: String? = null,
    val faceAuthHeadPortraitImg: String? = null,
    val faceId : String? = null
) : Serializable {}
