/*
 * Wraps the blacklist entries, which start as an empty mutable list.
 */
package com.cytavel.map.model.blacklist

data class BlackListData(var blacklist:ArrayList<BlackListItem> = ArrayList())
