/*
 * Lists the payment channels the component can pay through. Each constant pairs a display label
 * with the channel code sent for payment, plus a flag that picks compose mode over the older mode.
 * Codes are strings, so leading zeros as in "001" are kept and matching must be textual; most
 * codes are digits, but a few are words. Every code is distinct while some labels repeat, so only
 * the code or the constant name identifies a channel. @Keep stops shrinking from removing or
 * renaming the constants.
 */
package com.cytavel.allpay.paycomponent.model.entity

import androidx.annotation.Keep

/**
 *  用于支付的时候支付通道code
 *  @param supportCompose true 表示使用 compose 模式，false 表示使用原来的模式
 *
 */
@Keep
enum class PayTypeEnum(
    val payTypeName: String,
    val channelCode: String,
    val supportCompose: Boolean = false
) {
    //支付宝
    ALI_PAY(payTypeName = "支付宝", channelCode = "001", supportCompose = true),

    //支付宝支付并免密
    ALI_NO_PWD_PAY(payTypeName = "支付并免密", channelCode = "102", supportCompose = true),

    //支付宝小程序
    ALI_MINI_PROGRAM(payTypeName = "支付宝小程序", channelCode = "aliMiniProgram"),

    //银联全民付支付宝小程序
    UMS_PP_PAY_ALI_MINI_PROGRAM(payTypeName = "银联全民付支付宝小程序", channelCode = "109", supportCompose = true),

    //宁波银行信用购
    ALI_PAY_WITH_NBCB(payTypeName = "宁波银行信用购", channelCode = "2401", supportCompose = true),

    //支付宝 花呗分期支付
    HUABEI_PAY(payTypeName = "花呗分期支付", channelCode = "103"),

    //支付宝 花呗支付
    HUABEIPRE_PAY(payTypeName = "花呗支付", channelCode = "104", supportCompose = true),

    //花呗免密支付
    HUABEI_AUTO_PAY(payTypeName = "花呗免密支付", channelCode = "105"),

    //花呗月月付
    HUABEI_MONTH_PAY(payTypeName = "花呗月月付", channelCode = "701"),

    //支付宝花呗支付并签约
    HUABEI_PAY_AND_SIGN(payTypeName = "支付宝花呗支付并签约", channelCode = "112", supportCompose = true),

    //哈啰月付x花呗
    HELLO_MONTH(payTypeName = "哈啰月付x花呗", channelCode = "1040", supportCompose = true),

    //哈啰月付x花呗支付并签约
    HELLO_MONTH_PAY_AND_SIGN(payTypeName = "哈啰月付x花呗支付并签约", channelCode = "1120", supportCompose = true),

    //支付宝预授权
    ALI_PRE_AUTH(payTypeName = "支付宝预授权", channelCode = "106"),

    //微信
    WECHAT_PAY(payTypeName = "微信", channelCode = "002", supportCompose = true),

    //微信免密并支付
    WECHAT_NO_PWD_PAY(payTypeName = "微信免密并支付", channelCode = "204"),

    /**
     * Has the same label as WECHAT_NO_PWD_PAY, so a list showing labels cannot tell the two apart;
     * only code 205 does. It sets no flag, so it uses the older mode.
     */
    WECHAT_MINI_PROGRAM(payTypeName = "微信免密并支付", channelCode = "205"),

    //微信宝付
    WECHAT_BAOFU_PAY(payTypeName = "微信宝付", channelCode = "206"),

    //微信小程序
    WX_MINI_PROGRAM(payTypeName = "微信小程序", channelCode = "wxMiniProgram"),

    //微信小程序拉卡拉通道
    WX_MINI_PROGRAM_LKL(payTypeName = "微信小程序拉卡拉通道", channelCode = "211", supportCompose = true),

    //微信支付并签约
    WX_PAY_AND_SIGN(payTypeName = "微信支付并签约", channelCode = "306", supportCompose = true),

    //惠选储值余额
    BALANCE_PAY_020(payTypeName = "惠选储值余额", channelCode = "020"),

    //余额
    BALANCE_PAY(payTypeName = "余额", channelCode = "003"),
    /**
     * Merchant balance channel with code 1601; it keeps the default false flag, so it runs in the
     * older mode.
     */
    BALANCE_PAY_1601(payTypeName = "商户余额", channelCode = "1601"),
    /**
     * Shares its label with BALANCE_PAY; only code 013 versus 003 separates them, and both stay in
     * the older mode.
     */
    ALL_BALANCE_PAY(payTypeName = "余额", channelCode = "013"),

    //数字人民币
    DC_WALLET_PAY(payTypeName = "数字人民币", channelCode = "DCWALLET"),
    //建设银行
    CCB_BANK_PAY(payTypeName = "建设银行", channelCode = "004", supportCompose = true),
    //民生银行
    CMBC_BANK_PAY(payTypeName = "民生银行", channelCode = "005"),
    //民生银行分期
    CMBC_BANK_INSTALLMENT_PAY(payTypeName = "民生银行", channelCode = "009"),
    //中国银行
    BOC_BANK_PAY(payTypeName = "中国银行", channelCode = "006"),
    //招商银行
    CMB_PAY(payTypeName = "招商银行", channelCode = "007", supportCompose = true),

    //农业银行
    ABC_BANK_PAY(payTypeName = "农业银行", channelCode = "1301"),
    //农行数币支付
    ABC_RMB_PAY(payTypeName = "农行数币支付", channelCode = "1302"),

    //银联
    CUQ_PAY(payTypeName = "银联", channelCode = "1201", supportCompose = true),

    //云闪付
    UPCQP_PAY(payTypeName = "云闪付", channelCode = "1207", supportCompose = true),

    //云闪付支付并签约
    CUQ_NO_PWD_PAY(payTypeName = "云闪付支付并签约", channelCode = "1205", supportCompose = true),
    //建设数字人民币
    CCB_RMB_PAY(payTypeName = "建行数字人民币", channelCode = "1501"),
    //建设数字人民币
    CCB_DC_PAY(payTypeName = "建行数字人民币", channelCode = "1502"),
    //浦发
    SPDB_PAY(payTypeName = "浦发银行", channelCode = "1401"),
    //交通银行
    BCM_RMB_PAY(payTypeName = "交通银行数字人民币", channelCode = "1801"),
    /**
     * Code 1901 with no flag given, so supportCompose stays false and this channel uses the older
     * mode.
     */
    PSBC_PAY(payTypeName = "邮政", channelCode = "1901"),
    //北京银行
    BOB_PAY(payTypeName = "北京银行", channelCode = "2101", supportCompose = true),
    //京东支付
    JD_PAY(payTypeName = "京东支付", channelCode = "2201", supportCompose = true),


    //抖音支付
    DY_PAY(payTypeName = "抖音支付", channelCode = "2302", supportCompose = true),
    /**
     * These variants share the 23xx code range with DY_PAY and all enable compose mode; they
     * differ only by their codes 2304, 2306 and 2309.
     */
    DY_PAY_AND_SIGN(payTypeName = "抖音先乘后付", channelCode = "2304", supportCompose = true),
    DY_SIGN_IN_PAY(payTypeName = "抖音支付中签约", channelCode = "2306", supportCompose = true),
    DY_SIGN_MIX(payTypeName = "抖音复合签约", channelCode = "2309", supportCompose = true),

}
