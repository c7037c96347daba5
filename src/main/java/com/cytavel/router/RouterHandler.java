package com.cytavel.router;

import com.sankuai.waimai.router.core.UriHandler;
import com.sankuai.waimai.router.core.e;
import com.sankuai.waimai.router.core.h;

/**
 * The handler a route path is registered to when it opens no plain activity. Subclasses decide
 * whether they take a request (canHandle or shouldHandle) and handle it (handle or handleInternal),
 * ending it through the callback.
 */
public abstract class RouterHandler extends UriHandler {

    public boolean canHandle(RouterRequest request) {
        return shouldHandle(request);
    }

    public boolean shouldHandle(RouterRequest request) {
        return true;
    }

    public void handle(RouterRequest request, RouterCallback callback) {
        handleInternal(request, callback);
    }

    public void handleInternal(RouterRequest request, RouterCallback callback) {
        callback.onNext();
    }

    @Override
    protected final boolean a(h request) {
        return request instanceof RouterRequest && canHandle((RouterRequest) request);
    }

    @Override
    protected final void b(h request, e callback) {
        handle((RouterRequest) request, RouterCallback.of(callback));
    }
}
