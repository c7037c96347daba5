/*
 * Carries the balance breakdown read from JSON: amounts kept as strings, a withdraw flag, popup
 * messages and an optional tip. Unknown keys are ignored; Lombok @Data supplies accessors, equals
 * and hashCode.
 */
package com.cytavel.userbundle.business.balancedetail.model.entity;

import java.io.Serializable;
import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

import lombok.Data;
import lombok.Getter;
import lombok.Setter;

/**
 * 余额详情实体
 */
@Data
@JsonIgnoreProperties(ignoreUnknown = true)
public class BalanceDetailEntity implements Serializable {

    private String chargeAmount;//充值部分
    private String giveAmount;//赠送部分
    private String accountBalance;
    /**
     * Primitive, so it stays false when the JSON omits it.
     */
    private boolean showWithdraw;//是否显示提现按钮
    private List<String> errorMsgList;//点击限制后的弹窗提示
    private String settleAmount;
    private BalanceDetailEntity.Tips tips;//提示信息

    @Getter
    @Setter
    public class Tips implements Serializable {
        private String message;//提示文案
        private String action;//操作文案
        private String actionColor;//操作按钮颜色
        private String actionUrl;//操作链接
        private String iconUrl;//图标url
        private long overtimeSeconds;//过期时间
    }
}
