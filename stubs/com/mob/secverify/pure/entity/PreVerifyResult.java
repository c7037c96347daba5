// Stand-in for MobTech SecVerify's pre-verify result (com.mob.secverify, not served): the masked phone.
package com.mob.secverify.pure.entity;

public class PreVerifyResult {
    private final String securityPhone;

    public PreVerifyResult(String securityPhone) {
        this.securityPhone = securityPhone;
    }

    public String getSecurityPhone() {
        return securityPhone;
    }
}
