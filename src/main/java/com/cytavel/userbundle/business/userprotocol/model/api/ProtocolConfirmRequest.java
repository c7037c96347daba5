/*
 * Logged-in request named "protocol.change.confirm" that carries a protocol GUID and a start time,
 * the same two values ProtocolChangeInfo holds; each setter returns this so calls can be chained.
 */
package com.cytavel.userbundle.business.userprotocol.model.api;

import com.cytavel.userbundle.netapi.UserEmptyMustLoginApiRequest;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(
        ignoreUnknown = true
)
public class ProtocolConfirmRequest extends UserEmptyMustLoginApiRequest {

    public String protocolGuid;
    /**
     * Stored as a plain string; nothing here parses it or checks its format.
     */
    public String startTime;

    public ProtocolConfirmRequest() {
        super("protocol.change.confirm");
    }



    public String getProtocolGuid() {
        return protocolGuid;
    }

    public String getStartTime() {
        return startTime;
    }

    public ProtocolConfirmRequest setProtocolGuid(String protocolGuid) {
        this.protocolGuid = protocolGuid;
        return this;
    }

    public ProtocolConfirmRequest setStartTime(String startTime) {
        this.startTime = startTime;
        return this;
    }

}
