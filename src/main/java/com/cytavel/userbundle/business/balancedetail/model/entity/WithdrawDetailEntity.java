/*
 * Holds withdrawal details read from JSON, with unknown keys ignored, plus the Alipay gateway code
 * and message. Lombok @Data builds the accessors, equals and hashCode, but it skips any method
 * whose name is already written here. So the hand-written getters stand, and the first seven
 * setters return this for chaining, e.g. new WithdrawDetailEntity().setRuleUrl(u).setTimes(3). The
 * remaining setters come from Lombok and return void.
 */
package com.cytavel.userbundle.business.balancedetail.model.entity;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

import lombok.Data;
import lombok.Getter;
import lombok.Setter;

/**
 * 提现明细实体
 */
@Data
@JsonIgnoreProperties(ignoreUnknown = true)
public class WithdrawDetailEntity implements Serializable {

    public static final String SUB_625 = "625";
    public static final String SUB_626 = "626";
    private String aliPayAccount;      //支付宝账号
    private String aliPayAccountId;     //支付宝ID
    private String aliPayName;      //支付宝名称
    private String ruleUrl;         //提现规则
    private String giveAmount;//	赠送金额
    private String maxAmount;//	最大金额
    /**
     * Primitive, so 0 when the key is absent.
     */
    private int times;// 提现次数 ：超过几次弹框提示 maxAmount,次数控制
    private  String auditInfo;//手机号 或者支付宝账号不符合的原因，引导去掉其继续
    private String auditURL;//引导去掉落地页；
    private String settleAmount;  //	提现金额
    private boolean checkNeedCollectUserInfo;//是否校验身份信息
    private String certificateType;//证件类型
    private String firstSixOfIdCard;//证件前6位
    /**
     * Tips is an inner (non-static) class, so each Tips instance is tied to an enclosing
     * WithdrawDetailEntity.
     */
    private Tips tips;//警告提示语

    @Getter
    @Setter
    public class Tips implements Serializable {
        private String message;//提示文案
        private String action;//操作文案
        private String actionColor;//操作按钮颜色
        private String actionUrl;//操作链接

        // Written out (Lombok makes the rest): Kotlin callers compile before Lombok's processor runs.
        public String getMessage() {
            return message;
        }

        public String getAction() {
            return action;
        }

        public String getActionColor() {
            return actionColor;
        }

        public String getActionUrl() {
            return actionUrl;
        }
    }

    // Written out (Lombok makes the rest): the withdrawal page (Kotlin) compiles before Lombok's
    // processor runs.
    public String getRuleUrl() {
        return ruleUrl;
    }

    public String getGiveAmount() {
        return giveAmount;
    }

    public String getMaxAmount() {
        return maxAmount;
    }

    public String getSettleAmount() {
        return settleAmount;
    }

    public String getCertificateType() {
        return certificateType;
    }

    public String getFirstSixOfIdCard() {
        return firstSixOfIdCard;
    }

    /**
     * Returns the held Tips object itself, so a caller's changes show up in this entity.
     */
    public Tips getTips() {
        return tips;
    }

    public String subCode;//alipay网关返回码
    public String subMessage; //alipay网关返回码描述

    // 以下 setter 支持链式调用
    public WithdrawDetailEntity setAliPayAccount(String aliPayAccount) {
        this.aliPayAccount = aliPayAccount;
        return this;
    }

    public WithdrawDetailEntity setAliPayAccountId(String aliPayAccountId) {
        this.aliPayAccountId = aliPayAccountId;
        return this;
    }

    public WithdrawDetailEntity setAliPayName(String aliPayName) {
        this.aliPayName = aliPayName;
        return this;
    }

    public WithdrawDetailEntity setRuleUrl(String ruleUrl) {
        this.ruleUrl = ruleUrl;
        return this;
    }

    public WithdrawDetailEntity setGiveAmount(String giveAmount) {
        this.giveAmount = giveAmount;
        return this;
    }

    public WithdrawDetailEntity setMaxAmount(String maxAmount) {
        this.maxAmount = maxAmount;
        return this;
    }

    /**
     * Last chained setter; setSettleAmount and later fields use Lombok's void setters, so a chain
     * must end before them.
     */
    public WithdrawDetailEntity setTimes(int times) {
        this.times = times;
        return this;
    }
}
