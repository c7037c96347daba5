/*
 * Base for HTTP outcome callbacks in which every method is an empty no-op, so a subclass overrides
 * only what it needs. The wider overloads that take host, request or response drop those arguments
 * and forward to the narrower ones, so overriding either form still receives the event.
 */
package com.cytavel.networking.http.core;

import okhttp3.Request;
import okhttp3.Response;

public abstract class HttpEventListener {
    public void onResponse(Response response, String url, String type,
                           String path, long totalNetCost) {
    }

    public void onException(String path, long totalNetCost, Throwable throwable) {
    }


    public void onResponse(Response response, String host, String url, String type,
                           String path, long totalNetCost) {
        onResponse(response, url, type, path, totalNetCost);
    }

    public void onException(Request request, Response response, String host, String path, long totalNetCost, Throwable throwable) {
        onException(path, totalNetCost, throwable);
    }
}
