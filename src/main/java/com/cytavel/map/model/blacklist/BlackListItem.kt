/*
 * One blacklist rule made of appkey, method, businessIdentifier and a list of versions.
 */
package com.cytavel.map.model.blacklist

data class BlackListItem(
    var appkey:String="",
    var method:String="",
    var businessIdentifier:String="",
    var versions:List<String> = ArrayList())
