/*
 * Web (H5) environment for this bundle: supplies the page base URL and maps the inherited envTag
 * to the path segment that UrlUtils.buildH5Url places between the page name and
 * "latest/index.html".
 */
package com.cytavel.userbundle.environment.h5;

import com.cytavel.bundlelibrary.environment.BaseH5Environment;

public class H5Environment extends BaseH5Environment {

    public H5Environment(String envTag) {
        super("com.cytavel.userbundle", envTag);
    }

    @Override
    protected String getBaseUrl() {
        return "https://m.service.example/ebike-h5/";
    }

    /**
     * Path segment of the H5 page for the current environment; empty for production.
     */
    public String getEnvTag() {
        // "dev" and "devTest" share the dev segment, and any unrecognised tag gets an empty
        // segment, the same as "pro". envTag must be non-null, because switching on a String
        // dereferences it.
        switch (envTag) {
            case "fat":
                return "fat";
            case "uat":
                return "uat";
            case "pro":
                return "";
            case "dev":
            case "devTest":
                return "dev";
            case "vuat":
                return "vuat";
            default:
                return "";
        }
    }
}
