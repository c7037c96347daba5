/*
 * Response envelope with status codes, info text and blacklist data that is null when absent;
 * unknown JSON fields are ignored.
 */
package com.cytavel.map.model.blacklist

import org.codehaus.jackson.annotate.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
data class BlackListEntity(var status:Int=0,var infoCode:Int=0,var info:String="",var data:BlackListData?=null) {


}
