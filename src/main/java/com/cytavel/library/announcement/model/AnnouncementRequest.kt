/*
 * Request for the announcement list, which reads the device's location codes when it is created.
 */
package com.cytavel.library.announcement.model

import com.cytavel.mapbundle.LocationManager2
import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequest2

/**
 * 公告
 */
@ActionValue("user.notice.announcementNoticeList")
class AnnouncementRequest: BaseRequest2() {
    
    // 公告类型
    var noticeType: Int = 0
    var adcode: String? = null
    var cityCode: String? = null
    
    /**
     * Both codes are read once here, so a request reflects the location at creation, not at
     * sending.
     */
    init {
        adcode = LocationManager2.getInstance().adCode
        cityCode = LocationManager2.getInstance().cityCode
    }
}
