package com.cytavel.router;

import com.sankuai.waimai.router.core.e;
import com.sankuai.waimai.router.core.g;
import com.sankuai.waimai.router.core.h;

/**
 * An interceptor of the app's router: sees each RouterRequest before its handler and passes it on
 * (callback.onNext) or ends it (callback.onComplete). Subclasses override intercept or handle.
 */
public abstract class RouterInterceptor implements g {

    protected void intercept(RouterRequest request, RouterCallback callback) {
        handle(request, callback);
    }

    public void handle(RouterRequest request, RouterCallback callback) {
        callback.onNext();
    }

    @Override
    public final void a(h request, e chain) {
        if (request instanceof RouterRequest) {
            intercept((RouterRequest) request, RouterCallback.of(chain));
        } else {
            chain.a();
        }
    }
}
