/*
 * One entry of the wallet payment history as deserialized from JSON; unknown JSON properties are
 * ignored. Named int constants give payment channel, transaction type and status codes, and the
 * adapter reads typeName, payTypeName, extText, money and updateTime to draw a row.
 */
package com.cytavel.userbundle.business.wallet.walletdetail.model.entity;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * Lombok generates accessors, equals, hashCode and toString from all seven instance fields; the
 * static constants take no part in them.
 */
@Setter
@Getter
@EqualsAndHashCode
@ToString
@JsonIgnoreProperties(ignoreUnknown = true)
public class PayDetailInfo {

    /**
     * 微信
     */
    public static final int PAYTYPE_WX = 1;
    /**
     * 支付宝
     */
    public static final int PAYTYPE_ALI = 2;
    /**
     * 钱包付款
     */
    public static final int PAYTYPE_WALLET = 3;
    /**
     * 支付宝小程序
     */
    public static final int PAYTYPE_ALI_MINI_PROGRAM = 8;

    /**
     * 押金支付
     */
    public static final int TYPE_DEPOSIT_PAY = 0;
    /**
     * 押金退款
     */
    public static final int TYPE_DEPOSIT_REFUND = 2;
    /**
     * 分享费
     */
    public static final int TYPE_SHARE_REWARD = 3;
    /**
     * 押金抵扣
     */
    public static final int TYPE_DEPOSIT_REWARD = 4;
    /**
     * 骑行费用
     */
    public static final int TYPE_RIDE_PRICE = 5;
    /**
     * 退单金额
     */
    public static final int TYPE_ORDER_REFUND = 6;
    /**
     * 好友奖励
     */
    public static final int TYPE_SHARE_FRIEND_REWARD = 7;
    /**
     * 预授权押金抵扣
     */
    public static final int TYPE_DEPOSIT_DISCOUNT = 8;
    /**
     * 购买会员卡
     */
    public static final int TYPE_BUY_VIP = 10;
    /**
     * 后付费罚款
     */
    public static final int TYPE_PENALTY = 14;
    /**
     * 后付费罚款退款
     */
    public static final int TYPE_PENALTY_DRAW_BACK = 15;
    /**
     * 骑行卡骑行支付
     */
    public static final int TYPE_BIKE_PAY = 1;
    /**
     * 购买月卡
     */
    public static final int TYPE_RIDE_CARD_BUY = 20;

    /**
     * 未付款
     */
    public static final int STATUS_NOPAY = 0;
    /**
     * 已付款
     */
    public static final int STATUS_PAYED = 1;
    /**
     * 退款中
     */
    public static final int STATUS_REFUNDING = -1;
    /**
     * 退款成功
     */
    public static final int STATUS_REFUNDSUCCESS = -2;

    /**
     * Raw payment channel code; the row shows payTypeName, not this number.
     */
    private int payType;
    /**
     * Kept as text, so the amount is shown exactly as the server sends it, with no numeric
     * formatting here.
     */
    private String money;
    /**
     * Status code, negative for refund states, e.g. -1 refunding and -2 refunded.
     */
    private int status;
    /**
     * TYPE_BIKE_PAY and the other type codes are all distinct values, so none of them collide.
     */
    private int type;
    private String typeName;
    /**
     * Epoch milliseconds; the adapter formats it as a date-time string.
     */
    private long updateTime;
    /**
     * Optional note; when null or empty the adapter hides the status line.
     */
    private String extText;
    //付款方式
    private String payTypeName;
}
