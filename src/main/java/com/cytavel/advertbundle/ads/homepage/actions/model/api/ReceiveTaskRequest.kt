package com.cytavel.advertbundle.ads.homepage.actions.model.api

import com.cytavel.mapbundle.LocationManager2
import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequest2

/**
 * Description : 领取接口
 */
@ActionValue(value = "activity.dispatcher.distribute")
class ReceiveTaskRequest(
    //活动编码
    var activityCode: String,
    //领取任务参数
    var param: String?
) : BaseRequest2() {

    /**
     * The city and area codes below are read from LocationManager2 once, when the request object
     * is built.
     */
    val methodName: String = "acceptTask"

    //城市编码
    val cityCode = LocationManager2.getInstance().cityCode

    //区域编码
    val adCode = LocationManager2.getInstance().adCode

}
