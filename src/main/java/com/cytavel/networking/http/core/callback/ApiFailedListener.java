package com.cytavel.networking.http.core.callback;

/**
 * A business failure (the server's code and message) or a local one (-10001 network, -10002
 * unreadable data, -999999 other).
 */
public interface ApiFailedListener extends ApiCallback {
    void onApiFailed(int errorCode, String msg);
}
