package com.cytavel.advertbundle.operationdialog

/** The operation dialogs the advert bundle can open. */
enum class AdvertDialogTypeEnum {
    /** 首页平台推送 */
    NEW_HOME_PAGE_PLATFORM_PUSH,

    /** 首页营销弹窗 */
    NEW_HOME_PAGE_ADVERT_DIALOG,

    /** 掉落红包 */
    FALL_RED_PACKET_DIALOG,

    /** 订单分享红包 */
    SHARE_RED_PACKET_DIALOG,

    /** 行程结束抽奖 */
    LUCK_DRAW_ORDER_OVER_DIALOG
}
