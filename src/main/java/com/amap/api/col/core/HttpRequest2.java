/*
 * Carries a prepared request for AbstractRequest: the headers, URL, IPv6 URL and body are
 * package-private fields that same-package code fills in, and the overridden getters return them
 * as they are. The SDK name and params are fixed, and isIgnoreGZip always returns true.
 */
package com.amap.api.col.core;

import java.util.Map;

/**
 * HttpRequest2：构建HTTP请求参数，URL
 */
public class HttpRequest2 extends AbstractRequest {

    /**
     * 请求头
     */
    Map<String, String> requestHead = null;

    @Override
    public Map<String, String> getRequestHead() {
        // Returns null until same-package code assigns requestHead.
        return requestHead;
    }

    String url = "";

    @Override
    public String getURL() {
        return url;
    }

    /**
     * 请求体
     */
    byte[] entityBytes = null;

    @Override
    public byte[] getEntityBytes() {
        // Returns null when no body was assigned.
        return entityBytes;
    }

    @Override
    public String getSDKName() {
        return "";
    }

    String ipv6Url = "";

    @Override
    public String getIPV6URL() {
        return ipv6Url;
    }

    @Override
    public boolean isIgnoreGZip() {
        return true;
    }

    @Override
    public Map<String, String> getParams() {
        // Always null, whatever the other fields hold.
        return null;
    }
}
