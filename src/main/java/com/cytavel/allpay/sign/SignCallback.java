package com.cytavel.allpay.sign;

/**
 * Outcome of a sign or unsign flow, delivered on the main thread by the managers.
 * (Java, so implementations may take the message as String or String?.)
 */
public interface SignCallback {

    void onSuccess();

    /**
     * Receives a server status or a local error code; msg may be null.
     */
    void onFail(int code, String msg);
}
