/*
 * Holds a mobile number and the code typed for it as a request named "user.validate.mobileCode";
 * each setter returns this so calls can be chained.
 */
package com.cytavel.userbundle.business.userinfoverify.phoneverify.model.api;

import com.cytavel.userbundle.environment.UserComponent;
import com.cytavel.userbundle.netapi.UserEmptyApiRequest;

public class CheckPhoneCodeRequest extends UserEmptyApiRequest {

    private String code;
    private String mobile;

    public CheckPhoneCodeRequest() {
        // The base URL is read from the UserComponent singleton's current server environment when
        // the request is constructed.
        super("user.validate.mobileCode", UserComponent.getInstance().getServerEnvironment().getBaseUrl());
    }

    public String getCode() {
        return code;
    }

    public String getMobile() {
        return mobile;
    }

    public CheckPhoneCodeRequest setCode(String code) {
        this.code = code;
        return this;
    }

    public CheckPhoneCodeRequest setMobile(String mobile) {
        this.mobile = mobile;
        return this;
    }


}
