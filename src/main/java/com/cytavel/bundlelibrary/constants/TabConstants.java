package com.cytavel.bundlelibrary.constants;

/**
 * Tab ids and tab keys. The fields are mutable statics, and defaultTabId has no initializer, so it
 * reads 0 until assigned.
 */
public final class TabConstants {


    /**
     * 首页
     */
    public static int defaultTabId;

    /**
     * travel 首页
     */
    public static int travelTabId = 3;

    /**
     * 动态
     */
    public static int momentsTabId = 5;

    /**
     * 出行日
     */
    public static int familyDayTabId = 6;

    /**
     * 钱包
     */
    public static int walletTabId = 7;

    /**
     * 我的
     */
    public static int meTabId = 9;


    /**
     * 出行
     */
    public static String travelTab = "travel";

    /**
     * 动态
     */
    public static String momentsTab = "moments";

    /**
     * 出行日
     */
    public static String familyDayTab = "family_day";

    /**
     * 钱包
     */
    public static String walletTab = "wallet";

    /**
     * 我的
     */
    public static String meTab = "me";

    /**
     * 司机
     */
    public static String driverTab = "driver";

    /**
     * 活动
     */
    public static String eventTab = "event";

    /**
     * The value a startup trace reports when its step has no time of its own.
     */
    public static String DEFAULT_VALUE = "0";

}
