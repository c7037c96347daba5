/*
 * Banner data read by Jackson, which ignores unknown fields; it adds the picture URL to the fields
 * inherited from OperationIcon.
 */
package com.cytavel.advertbundle.operationpos.posfactory.main.topbanner.model.entity

import com.cytavel.advertbundle.business.operate.mode.OperationIcon
import org.codehaus.jackson.annotate.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
data class TopBannerInfo(var posPicUrl: String? = null) : OperationIcon() {

}
