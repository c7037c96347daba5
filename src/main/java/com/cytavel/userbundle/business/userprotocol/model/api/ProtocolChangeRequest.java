/*
 * Logged-in request named "protocol.change.notice" that carries a city code and an ad code, and
 * names ProtocolChangeInfo as its data type through getDataClazz.
 */
package com.cytavel.userbundle.business.userprotocol.model.api;

import com.cytavel.userbundle.business.userprotocol.model.entity.ProtocolChangeInfo;
import com.cytavel.userbundle.netapi.UserMustLoginApiRequest;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * Unknown JSON properties are ignored instead of failing Jackson binding.
 */
@JsonIgnoreProperties(
        ignoreUnknown = true
)
public class ProtocolChangeRequest extends UserMustLoginApiRequest<ProtocolChangeInfo>{

    /**
     * These fields are public and also have getters and chaining setters.
     */
    public String cityCode;

    public String adCode;

    public ProtocolChangeRequest() {
        super("protocol.change.notice");
    }


    public String getCityCode() {
        return cityCode;
    }

    public String getAdCode() {
        return adCode;
    }

    public ProtocolChangeRequest setCityCode(String cityCode) {
        this.cityCode = cityCode;
        return this;
    }

    public ProtocolChangeRequest setAdCode(String adCode) {
        this.adCode = adCode;
        return this;
    }

    /**
     * This must stay consistent with the generic type argument ProtocolChangeInfo.
     */
    @Override
    public Class<ProtocolChangeInfo> getDataClazz() {
        return ProtocolChangeInfo.class;
    }

}
