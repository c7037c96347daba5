package com.cytavel.userbundle.business.me.model.entity

/**
 * Description: 会员Vip
 */
class MeVipInfo constructor(
        var openVip: Boolean = false,
        var showVip: Boolean = false,
        var defaultDesc: String? = "",
        var extraDesc: String? = "",
        var jumpUrl: String? = "",
        var extraType: Int = 0,
        var vipStatus: Int = 0,
        var vipGoodsType: Int = 0,
        var frontFormatDesc: String? = "",
        var frontFormatArgs: Array<String>? = null,
        var frontFormatColour: Array<String>? = null
)
