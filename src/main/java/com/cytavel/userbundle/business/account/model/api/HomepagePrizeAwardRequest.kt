package com.cytavel.userbundle.business.account.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequest2

// 首页弹窗领奖
@ActionValue("homepage.popupWindow.prize.award")
data class HomepagePrizeAwardRequest(
        //用户ID
        var userNewId: String? = "",
        //场景
        var awardScene: String = "helloCommand",
        //活动code
        var activityCode: String? = "",
        //cityCode
        var cityCode: String? = "",
        //adCode
        var adCode: String? = "",
        //渠道code
        var channelCode: String? = "",
) : BaseRequest2()
