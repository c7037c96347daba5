/*
 * Request body for SignApi.unsignContract, bound to the unsign action name in @ActionValue. It
 * holds the business type, scene, channel and action origin of the agreement, plus a reason, as
 * plain getters and setters.
 */
package com.cytavel.allpay.sign.model.api;

import com.cytavel.allpay.base.model.api.BasePayApiModel;
import com.cytavel.networking.http.core.ActionValue;

@ActionValue(value = "user.account.aliPayAgreementUnSign")
public class UnSignContractRequest extends BasePayApiModel {
    /**
     * These four fields have the same names and types as in SignContractRequest.
     */
    private String businessType;
    private String sceneType;
    private String signChannel;
    private String actionOrigin;
    // 入渠解约原因
    private String unsignReason;

    public String getActionOrigin() {
        return actionOrigin;
    }

    public void setActionOrigin(String actionOrigin) {
        this.actionOrigin = actionOrigin;
    }

    public String getBusinessType() {
        return businessType;
    }

    public void setBusinessType(String businessType) {
        this.businessType = businessType;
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

    public String getUnsignReason() {
        return unsignReason;
    }

    public void setUnsignReason(String unsignReason) {
        this.unsignReason = unsignReason;
    }
}
