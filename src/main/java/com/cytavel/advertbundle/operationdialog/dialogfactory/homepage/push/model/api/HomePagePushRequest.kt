/*
 * Builds the request for the home-page popup push action, carrying the city code and district code
 * read from the location singleton when the request is created.
 */
package com.cytavel.advertbundle.operationdialog.dialogfactory.homepage.push.model.api

import com.cytavel.mapbundle.LocationManager2
import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequest2

/**
 * <pre>
 *     desc   : 首页弹窗
 * </pre>
 */
@ActionValue(value = "marketing.newApp.push")
class HomePagePushRequest : BaseRequest2() {

    val cityCode = LocationManager2.getInstance().cityCode // 城市编码
    val adCode = LocationManager2.getInstance().adCode // 行政区编码
}
