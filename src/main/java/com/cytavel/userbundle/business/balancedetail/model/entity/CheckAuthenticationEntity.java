/*
 * Holds a real-name check result and ID prefix parsed from JSON, ignoring unknown keys.
 */
package com.cytavel.userbundle.business.balancedetail.model.entity;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

import lombok.Data;

/**
 * 实名认证及身份证信息实体
 */
@Data
@JsonIgnoreProperties(ignoreUnknown = true)
public class CheckAuthenticationEntity implements Serializable {
    private String certificateType;//证件类型
    private String firstSixOfIdCard;//证件前6位
    /**
     * Primitive, so false when absent.
     */
    private boolean authenticationFlag;//是否实名认证
}
