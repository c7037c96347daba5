package com.cytavel.alipayauth.model.entity;

import java.io.Serializable;

/** The authorization to ask Alipay for: the signed order info the server gave. */
public class AliPayAuthInfo implements Serializable {
    private String orderInfo;

    public String getOrderInfo() {
        return orderInfo;
    }

    public void setOrderInfo(String orderInfo) {
        this.orderInfo = orderInfo;
    }
}
