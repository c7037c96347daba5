/*
 * Push message for student certification results: the body carries an int status, a reason string
 * and a real name, and unknown JSON fields are ignored.
 */
package com.cytavel.atlas.business.push.model.entity;

import com.cytavel.bundlelibrary.model.PushMessage;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

import lombok.Data;
import lombok.EqualsAndHashCode;

@JsonIgnoreProperties(ignoreUnknown = true)
@Data
@EqualsAndHashCode(callSuper = true)
public class StudentCertMessage extends PushMessage<StudentCertMessage.StudentCertMessageBody> {

    /**
     * Lombok's equals consults canEqual, so only StudentCertMessage objects compare equal.
     */
    @Override
    public boolean canEqual(Object o) {
        return o instanceof StudentCertMessage;
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    @Data
    public static class StudentCertMessageBody {
        private int status;
        private String reason;
        private String realName;

    }

}
