package com.cytavel.map.location.service.model

/**
 * LocationServiceImpl sends the ordinal, so reordering or inserting entries changes the number
 * sent.
 */
enum class LocationBusinessType {
    BUSINESS_PH_MIDDLE,
    BUSINESS_ECO, //ECO 业务
    BUSINESS_HITCH, // hitch 业务
    BUSINESS_USER_PLATFORM, // 用户中台
    BUSINESS_SHARE_PLATFORM, //共享平台
    BUSINESS_APP_BASE, //App 基础技术部
    BUSINESS_BIKE, //单车
    BUSINESS_SWITCH_POWER, //换电
    BUSINESS_MAP, //地图
    BUSINESS_ELECTRIC_CAR, //电车
    BUSINESS_RENT_CAR, //租车
    BUSINESS_STREET_CAT, //街猫
    BUSINESS_SCIENCE,  //科研
    BUSINESS_SMART_DRIVE // 智能驾驶
}
