/*
 * Holds an appKey, method and platform, each defaulting to empty.
 */
package com.cytavel.map.model.blacklist

data class BlackListArg0(
    var appKey:String="",
    var method:String="",
    var platform:String=""
)
