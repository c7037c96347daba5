/*
 * Request body for SignApi.signContract, bound to the sign action name in @ActionValue. It only
 * holds data on top of BasePayApiModel: each field has a plain getter and setter and no checks.
 * Callers fill in the channel, scene, business type and order fields before the call.
 */
package com.cytavel.allpay.sign.model.api;

import com.cytavel.allpay.base.model.api.BasePayApiModel;
import com.cytavel.networking.http.core.ActionValue;

import java.util.Map;

/**
 * 免密签约
 */
@ActionValue(value = "user.account.aliPayAgreementSign")
public class SignContractRequest extends BasePayApiModel {
    /**
     * 业务类型
     */
    private String businessType;
    // 签约渠道
    private String signChannel;
    // 签约场景
    private String sceneType;
    private String creditModel;
    // 支付宝同步跳转地址
    private String aliPayReturnUrl;
    /**
     * A free-form map kept next to the string extInfo field; its values are typed only as Object.
     */
    private Map<String, Object> extension;
    // 入渠备注
    private String memo;
    // action origin
    private String actionOrigin;
    /**
     * Primitive booleans like this one and checkConfirmed are false until set, while String fields
     * that are never set stay null.
     */
    private boolean supportCompose;
    private String tenantId;
    // 订单号
    private String paySignOrderNo;
    private String extInfo;
    // 是否二次确认签约结果
    private boolean checkConfirmed;
    // 使用SDK进行签约
    private String useSDK;
    private String periodRuleParams;

    public String getActionOrigin() {
        return actionOrigin;
    }

    public void setActionOrigin(String actionOrigin) {
        this.actionOrigin = actionOrigin;
    }

    public String getAliPayReturnUrl() {
        return aliPayReturnUrl;
    }

    public void setAliPayReturnUrl(String aliPayReturnUrl) {
        this.aliPayReturnUrl = aliPayReturnUrl;
    }

    public String getBusinessType() {
        return businessType;
    }

    public void setBusinessType(String businessType) {
        this.businessType = businessType;
    }

    public String getCreditModel() {
        return creditModel;
    }

    public void setCreditModel(String creditModel) {
        this.creditModel = creditModel;
    }

    public Map<String, Object> getExtension() {
        return extension;
    }

    public void setExtension(Map<String, Object> extension) {
        this.extension = extension;
    }

    public String getMemo() {
        return memo;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }

    public String getSceneType() {
        return sceneType;
    }

    public void setSceneType(String sceneType) {
        this.sceneType = sceneType;
    }

    public String getSignChannel() {
        return signChannel;
    }

    public void setSignChannel(String signChannel) {
        this.signChannel = signChannel;
    }

    public boolean isSupportCompose() {
        return supportCompose;
    }

    public void setSupportCompose(boolean supportCompose) {
        this.supportCompose = supportCompose;
    }

    public String getTenantId() {
        return tenantId;
    }

    public void setTenantId(String tenantId) {
        this.tenantId = tenantId;
    }

    public String getPaySignOrderNo() {
        return paySignOrderNo;
    }

    public void setPaySignOrderNo(String paySignOrderNo) {
        this.paySignOrderNo = paySignOrderNo;
    }

    public String getExtInfo() {
        return extInfo;
    }

    public void setExtInfo(String extInfo) {
        this.extInfo = extInfo;
    }

    public boolean isCheckConfirmed() {
        return checkConfirmed;
    }

    /**
     * The only way to write checkConfirmed from outside the class.
     */
    public void setConfirmed(boolean confirmed) {
        checkConfirmed = confirmed;
    }

    public String getUseSDK() {
        return useSDK;
    }

    public void setUseSDK(String useSDK) {
        this.useSDK = useSDK;
    }

    public String getPeriodRuleParams() {
        return periodRuleParams;
    }

    public void setPeriodRuleParams(String periodRuleParams) {
        this.periodRuleParams = periodRuleParams;
    }
}
