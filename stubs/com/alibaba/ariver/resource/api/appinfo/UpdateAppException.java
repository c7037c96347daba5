// Stand-in for com.alibaba.ariver.resource.api.appinfo.UpdateAppException (mini-program engine (mPaaS/ariver) resources), which no registry serves: only the members the app calls.
package com.alibaba.ariver.resource.api.appinfo;

public class UpdateAppException extends Exception {
    private final String code;

    public UpdateAppException(String code, String message) {
        super(message);
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
