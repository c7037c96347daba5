/*
 * Builds payment analytics events from a numeric pay type, a status, an order guid and an amount.
 * Both factories map the pay type to a text label, collapse the status to 0 or 1, and read the
 * user guid by parsing the user JSON stored via UserDbHelper. getPayment wraps these values in a
 * PaymentLogEvent, and getPaymentEvent wraps them in a CustomUbtEvent named "payment". The
 * category and card-flag string constants are not read by either method.
 */
package com.cytavel.userbundle.ubt;

import com.cytavel.bundlelibrary.business.command.model.entity.UserInfo;
import com.cytavel.bundlelibrary.ubt.PaymentLogEvent;
import com.cytavel.dbbundle.helper.UserDbHelper;
import com.cytavel.hiubt.event.CustomUbtEvent;
import com.cytavel.publicbundle.util.JsonUtils2;

import java.util.HashMap;
import java.util.Map;

public class UserPaymentUbtLogValues {
    /**
     * Category labels naming the payment flow; each one is a fixed Chinese string.
     */
    public static final String CATEGORY_ID_ARREARS_PAY = "欠费支付台支付";
    public static final String CATEGORY_ID_RIDE_OVER_BIKE = "单车骑行结束单笔支付";
    public static final String CATEGORY_ID_NOTALLOW_REFUND_PAY = "退押欠费直接支付";
    public static final String CATEGORY_ID_PAY_BALANCE = "充余额";
    public static final String CATEGORY_ID_DEPOSIT_PAY = "激活流程交押金";
    public static final String CATEGORY_ID_DEPOSIT_PAY_CARD = "激活流程免押购卡";
    public static final String CATEGORY_ID_DEPOSIT_FREE_CARD_KEEP = "续费免押购卡";
    public static final String CATEGORY_ID_BIKE_RIDE_CARD = "购买单车骑行卡";
    public static final String CATEGORY_ID_RIDE_OVER_EBIKE = "助力车骑行结束单笔支付";
    public static final String CATEGORY_ID_EBIKE_CARD_GIFT = "购买助力车券礼包";

    /**
     * Pay type codes matched by both factories; any other value gives an empty pay-way label.
     */
    public static final int PAYTYPE_WX = 1;
    public static final int PAYTYPE_ALI = 2;
    public static final int PAYTYPE_BALANCE = 3;
    public static final String FLAG_TYPE_CARD_TYPE = "卡类型";
    public static final String FLAG_VALUE_BIKE_TIMES_CARD_NORMAL = "单车普通次卡";
    public static final String FLAG_VALUE_BIKE_DEPOSIT_NORMAL = "单车普通月卡";
    public static final String FLAG_VALUE_BIKE_DEPOSIT_FREE = "单车免押月卡";

    @Deprecated
    public static PaymentLogEvent getPayment(int payType, int payStatus, String orderGuid, double money) {

        String payTypeDesc = "";
        if (payType == PAYTYPE_BALANCE) {//余额支付
            payTypeDesc = "余额";
        } else if (payType == PAYTYPE_ALI) {//支付宝
            payTypeDesc = "支付宝";
        } else if (payType == PAYTYPE_WX) {//微信
            payTypeDesc = "微信";
        }

        // Any non-zero status, for example -1 or 2, becomes 1, so only 0 passes through unchanged.
        payStatus = payStatus == 0 ? payStatus : 1;

        String userGuid = JsonUtils2.fromJson(UserDbHelper.getInstance().getDb().getJson(), UserInfo.class).getGuid();

        return new PaymentLogEvent(payTypeDesc, payStatus, orderGuid, money, userGuid);
    }

    public static CustomUbtEvent getPaymentEvent(int payType, int payStatus, String orderGuid, double money) {

        String payTypeDesc = "";
        if (payType == PAYTYPE_BALANCE) {//余额支付
            payTypeDesc = "余额";
        } else if (payType == PAYTYPE_ALI) {//支付宝
            payTypeDesc = "支付宝";
        } else if (payType == PAYTYPE_WX) {//微信
            payTypeDesc = "微信";
        }

        payStatus = payStatus == 0 ? payStatus : 1;

        // The guid comes from the user record held by UserDbHelper, which is parsed again on every
        // call.
        String userGuid = JsonUtils2.fromJson(UserDbHelper.getInstance().getDb().getJson(), UserInfo.class).getGuid();
        // Every value is stored as a string; for example, money 12.5 becomes "12.5" and status 3
        // becomes "1".
        HashMap<String, String> bizMap = new HashMap<>();
        bizMap.put("payWay", payTypeDesc);
        bizMap.put("payStatus", String.valueOf(payStatus));
        bizMap.put("payAmount", String.valueOf(money));
        bizMap.put("userGuid", userGuid);

        // The order guid is passed as the second constructor argument, after the fixed event name
        // "payment".
        CustomUbtEvent ubtEvent = new CustomUbtEvent("payment", orderGuid);
        ubtEvent.putAllBusinessInfo(bizMap);
        return ubtEvent;
    }
}
