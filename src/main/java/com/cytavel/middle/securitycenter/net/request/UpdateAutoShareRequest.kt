package com.cytavel.middle.securitycenter.net.request

import com.cytavel.networking.http.core.ActionValue
import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * 保存自动分享行程开关：跨城（cross）与市内（inner）各一组状态（0关闭 1开启）和时段；
 * 未设置的一组为 null，不改动。
 */
@ActionValue(value = "taxi.safe.updateAutoShare")
@JsonIgnoreProperties(ignoreUnknown = true)
class UpdateAutoShareRequest : SCCommonApiModel() {
    var crossStatus: Int? = null
    var crossStartTime: String? = null
    var crossEndTime: String? = null
    var innerStatus: Int? = null
    var innerStartTime: String? = null
    var innerEndTime: String? = null
}
