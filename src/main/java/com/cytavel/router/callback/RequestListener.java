package com.cytavel.router.callback;

import com.cytavel.router.RouterRequest;

/**
 * Told how a routed request ended: onSuccess when it was handled (200), onError with the code
 * otherwise (404 when no route matched).
 */
public interface RequestListener {

    void onSuccess(RouterRequest request);

    void onError(RouterRequest request, int code);
}
