/*
 * Holds the route strings that name Flutter pages for the moped business, kept as shared constants
 * so callers use one spelling of each path. Most routes follow the "moped/business/<page>"
 * pattern, while the home routes sit under "hb/ride/page". All entries are compile-time constants
 * except HOME_MAP and MOPED_ROUTER_LIST, which are ordinary properties set when the object is
 * first accessed.
 */
package com.cytavel.routerprotocol.service.ebike.config

object MopedFlutterProtocolConfig {
    /**
     * Declared var, not const, so it can be reassigned at runtime and readers get whatever value
     * was last set; it also cannot be used where a constant expression is required, such as an
     * annotation argument.
     */
    var HOME_MAP = "hb/ride/page/home_map"

    const val MOPED_SEARCH_RESULT_PAGE = "moped/business/moped_search_result_page";

    //  购买电单车免费骑成功页面
    const val MOPED_FLUTTER_BUY_CARD_SKIP_SUCCESS_PAGE_URL = "moped/business/moped_ride_card_buy_success_page";

    //  极速反馈
    const val MOPED_QUICK_FEEDBACK_HOME_PAGE = "moped/business/moped_quick_feedback_home_page";

    //  电单车免费充电弹窗
    const val MOPED_FREE_CHARGE_CARD_PAGE = "moped/business/moped_free_card_page";

    //  大景区免押金页面
    const val MOPED_SCENIC_FREE_DEPOSIT_PAGE = "moped/business/scenic_free_deposit_page"

    // 租车押金页
    const val MOPED_BUSINESS_DEPOSIT_PAGE = "moped/business/moped_deposit_page";
    const val MOPED_BUSINESS_DEPOSIT_CARD_DESC_PAGE = "moped/business/moped_deposit_card_desc_page";
    /**
     * Shares the "hb/ride/page" prefix with HOME_MAP but ends in "home" rather than "home_map", so
     * the two are separate routes.
     */
    const val OHO_HOME_PATH = "hb/ride/page/home";

    // 入门购车页
    const val MOPED_BEGINNER_GUIDE_PAGR = "moped/business/moped_beginner_guide_page";
    //租赁闯入首页
    const val MOPED_SUBSCRIBE_HOME_PAGE = "moped/business/moped_sub_home_page";
    //  申请摆放多少停车点页面
    const val MOPED_APPLY_PARK_PAGR = "moped/business/moped_apply_park_page";
    //  租赁订单列表
    const val MOPED_SUB_ORDER_LIST_PAGE = "moped/business/moped_sub_order_list_page";

    // 举报
    const val MOPED_REPORT_VIOLATION_PAGE = "moped/business/report/violation"

    // 轻享会员--首页
    const val MOPED_LIGHT_MEMBER_HOME_PAGE = "moped/business/moped_light_member_home_page";

    // 轻享会员--乘车记录
    const val MOPED_LIGHT_MEMBER_RIDE_HISTORY_PAGE = "moped/business/moped_light_member_ride_history_page";

    // 轻享会员--会员状态
    const val MOPED_LIGHT_MEMBER_STATUS_PAGE = "moped/business/moped_light_member_status_page";

    // 轻享会员--购买规则页
    const val MOPED_LIGHT_MEMBER_RULE_PAGE = "moped/business/moped_light_member_rule_page";
    //  免费骑主页
    const val MOPED_FREE_RIDE_BUY_MAIN_PAGE = "moped/business/moped_free_ride_buy_main_page";
    //  免费骑详情页
    const val MOPED_FREE_RIDE_ORDER_DETAIL_PAGE = "moped/business/moped_free_ride_order_detail_page";

    /**
     * Declared after the constants it lists: an object's properties are set up in order.
     */
    val MOPED_ROUTER_LIST = listOf(
            MOPED_QUICK_FEEDBACK_HOME_PAGE
    )
}
