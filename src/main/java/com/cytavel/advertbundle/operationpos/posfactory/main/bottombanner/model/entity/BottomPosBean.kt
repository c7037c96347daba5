/*
 * Top-level response holding the banner groups under indexOperationPos, null when absent; unknown
 * JSON fields are skipped.
 */
package com.cytavel.advertbundle.operationpos.posfactory.main.bottombanner.model.entity

import org.codehaus.jackson.annotate.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
data class BottomPosBean(
        var indexOperationPos : ArrayList<BottomBannerGroup> ?= null
)
