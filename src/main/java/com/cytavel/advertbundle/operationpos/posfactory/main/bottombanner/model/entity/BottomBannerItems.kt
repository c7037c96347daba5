/*
 * One banner entry read from JSON, holding url, posPicUrl, guid and title, each nullable and null
 * by default; unknown fields are skipped.
 */
package com.cytavel.advertbundle.operationpos.posfactory.main.bottombanner.model.entity

import org.codehaus.jackson.annotate.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
data class BottomBannerItems(
        var url : String ?= null,
        var posPicUrl : String ?= null,
        var guid : String ?= null,
        var title : String ?= null
)
