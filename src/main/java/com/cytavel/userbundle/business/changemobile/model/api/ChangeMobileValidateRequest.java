/*
 * Request body for the mobile validation call; the constructor names its API method, and the
 * setter returns the request so it can be chained right after construction.
 */
package com.cytavel.userbundle.business.changemobile.model.api;

import com.cytavel.userbundle.netapi.UserEmptyMustLoginApiRequest;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ChangeMobileValidateRequest extends UserEmptyMustLoginApiRequest {

    private String mobile;

    public ChangeMobileValidateRequest() {
        super("user.account.validateMobile");
    }

    public String getMobile() {
        return mobile;
    }

    public ChangeMobileValidateRequest setMobile(String mobile) {
        this.mobile = mobile;
        return this;
    }
}
