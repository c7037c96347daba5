/*
 * Jackson-mapped holder of one integer certStatus that ignores unknown JSON properties; equality,
 * hash and text form depend only on that value.
 */
package com.cytavel.userbundle.account.model.entity;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class CertstatusInfo {

    public int certStatus;

    protected boolean canEqual(Object other) {
        return other instanceof CertstatusInfo;
    }

    public boolean equals(Object other) {
        if (other == this) return true;

        if (!(other instanceof CertstatusInfo)) return false;

        CertstatusInfo that = (CertstatusInfo) other;

        // Asking the other object's canEqual keeps equals symmetric when a subclass overrides
        // canEqual.
        if (!that.canEqual(this)) return false;

        return (this.getCertStatus() == that.getCertStatus());
    }

    public int getCertStatus() {
        return certStatus;
    }

    public int hashCode() {
        int PRIME = 59;
        int result = 1;
        // For certStatus 2 the hash is 1*59+2 = 61.
        result = result * PRIME + this.getCertStatus();
        return result;
    }

    public void setCertStatus(int certStatus) {
        this.certStatus = certStatus;
    }

    public String toString() {
        return "CertstatusInfo(certStatus=" + this.getCertStatus() + ")";
    }
}
