/*
 * Blacklist response holding the items, the query, an impl value and error info, which starts as a
 * new instance.
 */
package com.cytavel.map.model.blacklist

import com.cytavel.map.model.base.HLLBSErrorInfo

class HLBlackListResult {
    var impl: String? = null
    var blackListQuery: HLBlackListQuery? = null
    var blacklist: List<BlackListItem> = ArrayList()
    var errorInfo: HLLBSErrorInfo = HLLBSErrorInfo()
}
