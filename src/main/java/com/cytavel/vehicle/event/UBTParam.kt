/*
 * Serializable holder for a biz type and page id, both defaulting to empty strings.
 */
package com.cytavel.vehicle.event

import java.io.Serializable

data class UBTParam(var bizType : String = "", var pageId : String = "") : Serializable {

}
