/*
 * Jackson model for a coupon push whose data holds a timestamp and the banner text, with unknown
 * JSON fields ignored at both levels.
 */
package com.cytavel.atlas.business.receiver.model.entity;

import com.cytavel.bundlelibrary.model.PushMessage;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

import lombok.Data;

@JsonIgnoreProperties(ignoreUnknown = true)
public class CouponMessage extends PushMessage<CouponMessage.CouponMessageBody> {
    @Override
    public boolean canEqual(Object o) {
        return o instanceof CouponMessage;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof CouponMessage)) {
            return false;
        }
        if (!((CouponMessage) o).canEqual(this)) {
            return false;
        }
        return super.equals(o);
    }

    @Override
    public int hashCode() {
        return super.hashCode();
    }

    @Override
    public String toString() {
        return "CouponMessage()";
    }

    /**
     * Lombok generates the accessors, including the getMsg that TcpReceiver reads.
     */
    @Data
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class CouponMessageBody {
        private long timestamp;
        private String msg;
    }
}
