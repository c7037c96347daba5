package com.cytavel.networking.http.core.callback;

/**
 * A callback for every outcome of a request.
 */
public interface HiCallback extends ApiFailedListener, NotLoginListener {
}
