package com.cytavel.router.listener;

import com.cytavel.router.RouterRequest;

/**
 * Told how a routed request ended: onSuccess when it was handled, onFailure with the code
 * otherwise.
 */
public interface RequestListener {

    void onSuccess(RouterRequest request);

    void onFailure(RouterRequest request, int errorCode);
}
