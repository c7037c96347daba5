/*
 * Sends a prebuilt byte body and the given query parameters to a fixed HTTPS device endpoint with
 * single degrade ability. It adds no headers of its own: getRequestHead returns null.
 */
package com.amap.api.col.core;

import java.util.Map;

public class DeviceUploadRequest extends BaseRequest3 {
    private byte[] entityBytes;
    private Map<String, String> params;
    public DeviceUploadRequest(byte[] entityBytes, Map<String, String> params) {
        this.entityBytes = entityBytes;
        this.params = params;
        setDegradeAbility(BaseRequest3.DegradeAbility.SINGLE);
        setHttpProtocol(BaseRequest3.HttpProtocol.HTTPS);
    }
    @Override
    public byte[] getEntityBytes() {
        return entityBytes;
    }

    @Override
    public String getURL() {
        return "https://adiu.amap.com/ws/device/adius";
    }

    @Override
    public Map<String, String> getParams() {
        return params;
    }

    @Override
    public Map<String, String> getRequestHead() {
        return null;
    }
}
