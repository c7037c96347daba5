/*
 * Builds the request for the "client.version.check" API call, carrying the app version, source id
 * and system code. The setters return the same instance so calls can be chained. getDataClazz
 * reports VersionCheckResult as the data type, which matches the type parameter given to
 * UserApiRequest.
 */
package com.cytavel.userbundle.business.versionupdate.model.api;

import com.cytavel.userbundle.business.versionupdate.model.entity.VersionCheckResult;
import com.cytavel.userbundle.netapi.UserApiRequest;

public class VersionCheckRequest extends UserApiRequest<VersionCheckResult> {
    private String appVersion;
    private String sourceId;
    private String systemCode;

    public VersionCheckRequest() {
        super("client.version.check");
    }

    public String getAppVersion() {
        return this.appVersion;
    }

    @Override
    public java.lang.Class<VersionCheckResult> getDataClazz() {
        // This must stay in step with the generic argument of UserApiRequest, since both name the
        // type of the result.
        return VersionCheckResult.class;
    }

    public String getSourceId() {
        return this.sourceId;
    }

    @Override
    public String getSystemCode() {
        return this.systemCode;
    }

    public VersionCheckRequest setAppVersion(String appVersion) {
        this.appVersion = appVersion;
        return this;
    }

    public VersionCheckRequest setSourceId(String sourceId) {
        this.sourceId = sourceId;
        return this;
    }

    @Override
    public VersionCheckRequest setSystemCode(String systemCode) {
        this.systemCode = systemCode;
        return this;
    }
}
