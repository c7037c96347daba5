package com.cytavel.bundlelibrary.ubt;

import com.cytavel.hiubt.event.CustomUbtEvent;

/**
 * The "payment" event of one pay, under the order's guid as its category: the pay way, the pay
 * status (0 paid, 1 not), the amount and the user's guid.
 */
public class PaymentLogEvent extends CustomUbtEvent {

    public PaymentLogEvent(String payWay, int payStatus, String orderGuid, double money, String userGuid) {
        super("payment", orderGuid);
        putBusinessInfo("payWay", payWay);
        putBusinessInfo("payStatus", String.valueOf(payStatus));
        putBusinessInfo("payAmount", String.valueOf(money));
        putBusinessInfo("userGuid", userGuid);
    }
}
