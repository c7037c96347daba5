/*
 * Builds the request sent as "marketing.popupWindow". It carries the business type plus the city
 * and ad codes, which are read from the location singleton when the object is created.
 */
package com.cytavel.advertbundle.operationdialog.dialogfactory.homepage.dialog.model.api

import com.cytavel.mapbundle.LocationManager2
import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequest2

/**
    首页弹窗业务请求
    @param businessType 业务类型
 */
@ActionValue("marketing.popupWindow")
class HomePageDialogRequest (var businessType: Int) : BaseRequest2() {
    val cityCode = LocationManager2.getInstance().cityCode
    val adCode = LocationManager2.getInstance().adCode
}
