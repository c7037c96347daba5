/*
 * Serializable holder for protocol change details; Lombok's @Data generates the accessors, equals,
 * hashCode and toString, and Jackson skips unknown JSON fields.
 */
package com.cytavel.userbundle.business.userprotocol.model.entity;

import java.io.Serializable;

import lombok.Data;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(
        ignoreUnknown = true
)
@Data
public class ProtocolChangeInfo implements Serializable {
    public String signDescribe;
    public String protocolUrl;
    public String protocolGuid;
    public String startTime;
    public String updateAgreementName;

}
