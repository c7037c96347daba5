/*
 * Lists the business modules the gateway knows, each with a string key. UrlRegistry looks up
 * service names and base URLs by that key, not by the constant itself.
 */
package com.cytavel.gateway.enviroment

/**
 * bizType is the lookup key and can differ from the constant name: USERPLATFORM carries "ferryman"
 * and SWITCHPOWER carries "switch". Keys are not unique; PET, PURRPF, RISKCONTROL and RENTCAR all
 * carry the same empty key.
 */
enum class BizTypeEnum(val bizType: String) {
    /**
     * 授权
     */
    AUTH("auth"),
    /**
     * 平台域名
     */
    PLATFORM("platform"),
    /**
     * 营销平台
     */
    MARKETING("marketing"),
    /**
     * 公交平台
     */
    BUS("bus"),
    /**
     * 动态平台
     */
    MOMENTS("moments"),
    /**
     * 宠物
     */
    PET(""),
    /**
     * 喵呜
     */
    PURR("purr"),
    /**
     * 喵呜严选
     */
    PURRPF(""),
    /**
     * 电动车/新电动车
     */
    EVEHICLE("evehicle"),
    /**
     * 换电平台
     */
    SWITCHPOWER("switch"),
    //---------------------企业版模块----------------------------
    /**
     * 企业版单车
     */
    BIKE("bike"),

    /**
     * taxi
     */
    TAXI("taxi"),

    /**
     * ecotaxi
     */
    ECOTAXI("ecotaxi"),

    /**
     * hitchregistergw
     */
    HICTHREGISTERGW("hitchregistergw"),

    /**
     * hitch
     */
    HITCH("hitch"),

    /**
     * ebike
     */
    EBIKE("ebike"),


    /**
     * finance
     */
    FINANCE("finance"),

    TRADE("trade"),

    /**
     * train
     */
    TRAIN("train"),
    /**
     * 拖拽滑动解锁验证
     */
    SLIDECAPTCHA("slidecaptcha"),
    /**
     * 用户画像平台
     */
    USERPLATFORM("ferryman"),

    /**
     * 风控平台
     */
    RISKCONTROL(""),

    /**
     * 轨迹异步上报平台
     */
    LOCATION("location"),
    /**
     * 嗨活
     */
    LIFE("life"),

    /**
     * 酒店
     */
    HOTEL("hotel"),

    /**
     * 地铁
     */
    STATION("station"),

    /**
     * 伽利略
     */
    GALILEO("galileo"),

    /**
     * 换电异步上报
     */
    SWITCHPOWERASYNC("switchpowerAsync"),

    /**
     * RENTCAR shares its key with RISKCONTROL, so in UrlRegistry's service-name map the RENTCAR
     * pair, listed later, is the one that is kept.
     */
    RENTCAR("")
}
