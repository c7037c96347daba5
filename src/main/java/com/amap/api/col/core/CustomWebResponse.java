package com.amap.api.col.core;

import android.webkit.WebResourceResponse;

import java.io.InputStream;

/**
 * Status code and reason phrase come only from the setters. Until they are called, getters return
 * 0 and null.
 */
public class CustomWebResponse extends WebResourceResponse {

    private String reasonPhrase;

    private int statusCode;


    /**
     * Constructor
     *
     * @param mimeType the resource response's MIME type, for example text/html
     * @param encoding the resource response's encoding
     * @param data     the input stream that provides the resource response's data.
     */
    public CustomWebResponse(String mimeType, String encoding, InputStream data) {
        super(mimeType, encoding, data);
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public void setReasonPhrase(String reasonPhrase) {
        this.reasonPhrase = reasonPhrase;
    }

    @Override
    public String getReasonPhrase() {
        return this.reasonPhrase;
    }

    @Override
    public int getStatusCode() {
        return this.statusCode;
    }
}
