/*
 * Push message typed with a status-only body; unknown JSON fields are ignored when Jackson 1.x
 * reads it.
 */
package com.cytavel.atlas.business.push.model.entity;

import com.cytavel.bundlelibrary.model.PushMessage;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

import lombok.Data;
import lombok.EqualsAndHashCode;

@JsonIgnoreProperties(ignoreUnknown = true)
@Data
@EqualsAndHashCode(callSuper = true)
public class AutonymMessage extends PushMessage<AutonymMessage.AutonymMessageBody> {

    /**
     * Lombok's generated equals checks canEqual, limiting equality to AutonymMessage instances.
     */
    @Override
    public boolean canEqual(Object o) {
        return o instanceof AutonymMessage;
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    @Data
    public static class AutonymMessageBody {
        private int status;
    }

}
