package com.cytavel.unpaid.model;

import com.cytavel.allpay.paycomponent.model.entity.OrderInfoBean;

import java.util.HashMap;
import java.util.List;

/** What PayChannelView asks the channel list for: the orders, their amount, business and scene. */
public class ChannelViewRequestModel {
    private String useClientBizType;
    private String businessType;
    private String scene;
    private String amount;
    private String selectBundleSale;
    private List<OrderInfoBean> orders;
    private HashMap<String, Object> extras;

    public String getUseClientBizType() {
        return useClientBizType;
    }

    public void setUseClientBizType(String useClientBizType) {
        this.useClientBizType = useClientBizType;
    }

    public String getBusinessType() {
        return businessType;
    }

    public void setBusinessType(String businessType) {
        this.businessType = businessType;
    }

    public String getScene() {
        return scene;
    }

    public void setScene(String scene) {
        this.scene = scene;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getSelectBundleSale() {
        return selectBundleSale;
    }

    public void setSelectBundleSale(String selectBundleSale) {
        this.selectBundleSale = selectBundleSale;
    }

    public List<OrderInfoBean> getOrders() {
        return orders;
    }

    public void setOrders(List<OrderInfoBean> orders) {
        this.orders = orders;
    }

    public HashMap<String, Object> getExtras() {
        return extras;
    }

    public void setExtras(HashMap<String, Object> extras) {
        this.extras = extras;
    }
}
