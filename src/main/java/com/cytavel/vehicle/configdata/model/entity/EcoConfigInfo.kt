package com.cytavel.vehicle.configdata.model.entity

import org.codehaus.jackson.annotate.JsonIgnoreProperties
import org.codehaus.jackson.annotate.JsonProperty

/**
 * Unknown JSON fields are ignored. Non-null fields default to false, 0, empty strings or an empty
 * list.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class EcoConfigInfo {
    /** eco 打车开关， true:开启；false:关闭 */
    var ecoExpressSwitch = false
    /** eco 单量分配自动轮询时间 */
    var taxiAutoAllocationPollingTime = 0

    /** eco 打车重新绘制页面的距离阈值 */
    var distanceFilter: Int? = null

    /** eco 打车司机距离起点的参数 */
    var distanceToStart: Int? = null

    var arrivalEndVoiceText: String? = null

    /** eco 打车司机距离终点的参数 */
    var distanceToEnd: Int? = null

    /**
     * Defaults to 0 rather than null, unlike the other distance fields.
     */
    var distanceOfStartToEnd = 0

    var driverArrivedStartText: String? = null

    /** eco 配置是否开放城市版本号*/
    var openCityVersion:String= ""

    /** eco 启动教程 H5 URL 数组 */
    var taxiTutorialURL: ArrayList<String> = ArrayList()

    /** eco 新手课堂 H5 URL */
    var helloClassroomURL: String =""

    /** eco eco司机接单赏金规则 H5 URL */
    var reciveOrderBountyURL: String =""

    /** eco 接单早于计划开始时间文案 */
    var beforePlanStartTime: String =""

    /** eco 接单晚于计划开始时间文案 */
    var afterPlanStartTime: String =""

    /** 车管取消紧急带替班和分担取消行为阻断*/
    var driverCancelLimitURL: String = ""

    /** 车管规则页面*/
    var driverRuleURL: String = ""

    /** 查看多任务订单规则短链地址（车管下发） */
    var multipleTasksShortURL: String = ""


    /**
     * Not inner, so it needs no enclosing instance.
     */
    class DriverPriceQA {
        /**
         * The JSON keys are upper-case Q and A.
         */
        @JsonProperty("Q")
        var q: String = ""
        @JsonProperty("A")
        var a:String = ""
    }

    /** eco 司机查看计价问题列表 */
    var driverPriceQA: List<DriverPriceQA>? = null
}
