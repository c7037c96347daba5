/*
 * Holds one configuration object, filled from JSON through Jackson 1.x setters. Every constructor
 * parameter has a default, so Kotlin also emits a no-argument constructor. Jackson can build an
 * empty instance with it and then set each property that appears in the JSON. Values the JSON
 * leaves out keep the defaults declared here. These are mostly 0, false, empty strings or null,
 * with a few nonzero numbers such as 10, 3, 5 and 10000L.
 */
package com.cytavel.vehicle.configdata.model.entity

import java.util.ArrayList

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * Unknown JSON keys are skipped rather than failing the whole parse, so extra fields in a payload
 * do not break reading this object.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class MainConfigInfo(

        var driverJourneyLineLimit: Int = 0,                  //司机巡游单在选点下单每条路线的最大下单数 >0  限制选点下单    = 0   不限制选点下单
        var passengerJourneyLineLimit: Int = 0,               //乘客巡游单在选点下单每条路线的最大下单数 >0  限制选点下单    = 0   不限制选点下单
        var driverPostApproval: Int = 0,                             //是否启用司机上岗审核开关

        var pushGuidSwitch: Boolean = false,                //push_cid上报开关
        var virtualPhoneTimeout: Int = 0,                            //虚拟电话超时时间
        var nearDriverInfo: String = "",                          //符合地图上显示司机字样的城市

        var driverInvitePaxJourneyThreshold: Int = 10,                //乘客端邀请司机时选择司机的阈值
        var journeyListRetryCount: Int = 3,
        var detainMent: com.cytavel.vehicle.configdata.model.entity.RetainDialogContent? = null,
        var unAuthDriver: UnAuthDriver? = null,
        var beDriverPicUrl: String = "",                         //乘客端拼车成为司机入口图片
        var driverDiscoverCacheTime: Int = 1,            //司机tab发现页预加载时间
        var driverTabPicUrl: String = "",                        //司机tab默认背景
        var invitePaxCount: Int = 0,//当日邀请上岗的乘客数量
        var paxReceiveInviteCount: Int = 0,//乘客当日被邀请次数
        var superHitchLawSwitch: Int = 0,//显示/隐藏触犯拼车法规按钮
        var preOrderConfigInfo: PreOrderConfig? = null,

        var homeInfo: String? = "",

        var driverLifeSwitch: Int = -1, //收寄养按钮开关 0不显示 1显示

        var cityRecommendStartTime: HitchCityRecommendStartTime? = null, //城际推荐开始时间

        var subTitle: String? = "", //乘客副标题

        var homePagePicUrl: String? = "", //乘客首页背景图片

        var driverArriveMetre: Int = 0,//0-不走地理围栏 1-走地理围栏

        var tabInfo: XTabInfo? = null,

        var receiveOrderConfig: DriverStartInfo? = null,

        var driverSelectArriveTimeGray: Boolean = false,//司机选点下单选择时间开关，默认关闭

        var deliverSwitch: Boolean = false,//乘客端是否展示 balabala帮我送 开关

        var passengerNumList: ArrayList<Int>? = null,//拼车人数配置，显示几个选项（默认显示0,1,2,3）

        var titleConfig: TitleConfig? = null,//2-4小时时间选择配置

        var openCityVersion: String? = "",//可拼车城市列表版本号

        var deliverGuideText: String? = "",//乘客顺路单跳转顺送选点下单页面的提示语

        var deliverGuideBtn: String? = "",//乘客顺路单跳转顺送选点下单页面的按钮文字

        var autoReceiveConfig: AutoReceiveConfig? = null,//后台模式下的自动抢单配置项

        var blamePopDTO: BlamePopDTO? = null,//顺路单拒单弹窗配置

        var imTransferConfig: ImTransferConfig? = null,//新版im调度配置

        var preventCheatTitle: String? = "",//防丢默认标题

        var preventCheatInfo: String? = "",//防丢默认正文
        //首页banner 乘客搜索框下
        var homePaxTopImageV2: String? = "",

        var homePagePicUrlV2: String? = "", //乘客首页背景图片 新版 默认新版搜索条下方banner在乘客首页透明区域的背景

        var inCityConfig: List<QuickFilters>? = null,//快捷下单列表v2配置

        var crossCityConfig: List<QuickFilters>? = null,

        var homeDriverTopImageV2: String? = "",

        var homeBackGroundDriverTopImageV2: String? = null,//司机首页背景图片 新版 默认新版搜索条下方banner在司机首页透明区域的背景

        var cancelDelayMinutes: Int = 0,

        var addJourneyText: String = "",

        var interactiveMarketingPollInterval: Int = 5,//司机实时营销接口请求间隔（s）

        var driverMissedCallDelayTime: Long = 10000L,

        var paxCancelRuleUrl: String? = null,

        var driverCancelRuleUrl: String? = null,

        var floatWindowConfig: FloatWindowConfig? = null

) {

    // Declared in the class body rather than the constructor, so it can only be set after
    // construction, for example by Jackson's setter. It starts at 60 whenever the JSON omits it.
    var refreshJourneyListInterval: Int = 60//刷新巡游单列表时间间隔（秒）

    // The body properties from here down are nullable and default to null, so callers must handle
    // the case where the payload did not include them.
    var driverGrowthSystemAlertConfig: com.cytavel.vehicle.configdata.model.entity.DriverGrowthSystemAlertConfig? = null
    var breakPromiseDriverInfo: com.cytavel.vehicle.configdata.model.entity.BreakPromiseAlertConfig? = null //爽约惩罚数据对象  司机端
    var breakPromisePaxInfo: com.cytavel.vehicle.configdata.model.entity.BreakPromiseAlertConfig? = null //爽约惩罚数据对象  乘客端
    var locationPermissionRuleInfo: com.cytavel.vehicle.configdata.model.entity.LocationPermissionRuleInfo? = null
    var driverForbidTimeConfig: com.cytavel.vehicle.configdata.model.entity.DriverForbidTimeConfig? = null
    // A nullable Int, so a missing value stays null and can be told apart from an explicit 0.
    var finishOrderTimesConfig: Int? = null         //判断首次乘客回头单
    var driverDestMileageLimit: Int? = null           //判断司机端终点覆盖物是否过近显示
    // Starts at 20 unless the JSON supplies another number. Nothing here checks that the value is
    // positive.
    var pickOrderListMaxSize: Int = 20              //订单列表限制条数

    var driverPrePublishBtnPicUrl: String? = null

    //特惠周相关信息

    var redPacketOrder: RedPacketOrder? = null

    // The marketing fields below are all nullable and default to null, so each one is optional in
    // the payload.
    var marketingBgImageUrl : String? = null
    var marketingTabColor : String? = null
    // Kept as a nullable Float. Its unit and range are not checked here.
    var marketingDownPercent: Float? = null
    var marketingJumpPageUrl: String? = null
    var homePageLeftColor: String? = null
    var homePageRightColor: String? = null

    var homeBackGroundPaxTopImage: String? = null

    //两小时巡游标题配置
    data class TitleConfig(var startPOITitle: String = "") {
        /**
         * Declared in the body rather than the primary constructor, so it is left out of the
         * generated equals, hashCode, toString and copy. Two TitleConfig values with the same
         * startPOITitle compare equal even when this field differs.
         */
        var startTimeTitle: String? = null
    }

}
