/*
 * Query key shaped like BlackListItem but with a single nullable version.
 */
package com.cytavel.map.model.blacklist

data class BlackListQueryItem(
    var appkey:String="",
    var method:String="",
    var businessIdentifier:String="",
    var version:String? = "")
