/*
 * Describes a destination-prediction request on top of the shared base parameters. The constructor
 * fixes every field: business line, user role, source, city code, position, short address, map
 * session and user ids. Three nested enums each carry the string or integer code for their choice.
 */
package com.cytavel.map.model.predictdest

import com.cytavel.map.model.base.HLLBSBaseParams
import com.cytavel.map.model.base.HLLatLonPoint

/**
 * 目的地预估请求参数
 */
class HLPredictDestQuery(val bizType: BizType,
                         val userType: UserType,
                         val adSource: AdSource,
                         val cityCode: String,
                         val latLng: HLLatLonPoint,
                         val shortAddress: String,
                         val mapSessionId: String,
                         val userNewId: String) : HLLBSBaseParams() {
    /**
     * Each constant's type string is spelled exactly like the constant's name.
     */
    enum class BizType constructor(val type: String) {
        HITCH("HITCH"),
        TAXI("TAXI"),//网约车
        EASY_BIKE("EASY_BIKE"),
        EV_BIKE("EV_BIKE"),
        RENT_BIKE("RENT_BIKE"),
        HITCH_STATION("HITCH_STATION"),
        TICKETS("TICKETS"),//汽车票
        TRAIN_TICKETS("TRAIN_TICKETS"),//火车票
        SCENIC_SAAS("SCENIC_SAAS"),//景区出行
        DATA_STRATEGY("DATA_STRATEGY"),//数据策略
        LOCAL_LIFE("LOCAL_LIFE"),
        QUICK_DELIVERY("QUICK_DELIVERY"),
        HOTEL("HOTEL"),//酒店
        CYCLING_TOUR("CYCLING_TOUR"),//骑行
        IOT_OPERATION("IOT_OPERATION"),// iot运营
        PROJECT("PROJECT"),
        AI_PATROL("AI_PATROL"),// AI巡检
        STREET_CAT_AREA("STREET_CAT_AREA"),
        AGENT_DRIVE("AGENT_DRIVE"),// 代驾
        SWITCH_POWER("SWITCH_POWER")

    }

    enum class UserType constructor(val type: Int) {
        PASSENGER(1),//乘客
        DRIVER(2)//司机
    }

    /**
     * Source codes run from 1 to 5 in declaration order.
     */
    enum class AdSource constructor(val source: Int) {
        HELLO_APP_CONTEXT_AWARE(1),
        HELLO_APP_PAX_HOMEPAGE(2),//app-乘客首页
        HELLO_APP_TEMP_JOURNEY(3),//app-乘客行程中
        HITCH_APP_PAX_HOMEPAGE(4),//顺风车app-乘客首页
        HITCH_APP_TEMP_JOURNEY(5)//顺风车app-乘客行程中
    }

    /**
     * Prints every constructor property. bizType has no label, and the enums print their constant
     * names rather than their type or source codes.
     */
    override fun toString(): String {
        return "HLPredictDestQuery($bizType, userType=$userType, adSource=$adSource, cityCode=$cityCode, latLng=$latLng, shortAddress=$shortAddress, mapSessionId=$mapSessionId, userNewId=$userNewId)"
    }
}
