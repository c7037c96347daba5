package com.cytavel.networking.http.core.callback;

/**
 * A request's callback. It receives the events of the listener interfaces it implements:
 * ApiSuccessListener, ApiFailedListener, NotLoginListener.
 */
public interface ApiCallback {
}
