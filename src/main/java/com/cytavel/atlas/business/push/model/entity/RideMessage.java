/*
 * Push message for ride events whose body holds a status int, a long timestamp and a message text;
 * five named int codes, 0 to 4, are declared on the class.
 */
package com.cytavel.atlas.business.push.model.entity;

import com.cytavel.bundlelibrary.model.PushMessage;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

import lombok.Data;
import lombok.EqualsAndHashCode;

@JsonIgnoreProperties(ignoreUnknown = true)
@Data
@EqualsAndHashCode(callSuper = true)
public class RideMessage extends PushMessage<RideMessage.RideMessageBody> {
    /**
     * Codes run 0 to 4 without gaps, each public so other code can compare against them by name.
     */
    public static final int STATUS_RIDING_OUTSERVICE = 0;
    public static final int STATUS_OPEN_LOCK_SUCCESS = 1;
    public static final int STATUS_CLOSE_LOCK_SUCCESS = 2;
    public static final int STATUS_OPEN_LOCK_FAIL = 3;
    public static final int STATUS_CLOSE_LOCK_FAIL = 4;

    /**
     * Restricts Lombok-generated equality to RideMessage instances.
     */
    @Override
    public boolean canEqual(Object o) {
        return o instanceof RideMessage;
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    @Data
    public static class RideMessageBody {
        private int status;
        private long timestamp;
        private String msg;
    }

}
