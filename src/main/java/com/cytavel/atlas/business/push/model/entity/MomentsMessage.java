/*
 * Push message whose body is MsgType, a category int plus one string; unknown JSON fields are
 * skipped.
 */
package com.cytavel.atlas.business.push.model.entity;

import com.cytavel.bundlelibrary.model.PushMessage;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

import lombok.Data;
import lombok.EqualsAndHashCode;

@JsonIgnoreProperties(ignoreUnknown = true)
@Data
@EqualsAndHashCode(callSuper = true)
public class MomentsMessage extends PushMessage<MomentsMessage.MsgType> {

    /**
     * Lombok's equals, which also compares superclass fields via callSuper, asks canEqual first,
     * so only MomentsMessage objects match.
     */
    @Override
    public boolean canEqual(Object o) {
        return o instanceof MomentsMessage;
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    @Data
    public static class MsgType {
        // 消息类别
        private int msgCategory;
        private String t;
    }

}
