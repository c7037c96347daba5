/*
 * Blacklist request parameters: platform, business app key and method, added to the base
 * parameters.
 */
package com.cytavel.map.model.blacklist

import com.cytavel.map.model.base.HLLBSBaseParams

class HLBlackListQuery : HLLBSBaseParams() {
    var platform: String = ""
    var businessAppKey: String = ""
    var method: String = ""
}
