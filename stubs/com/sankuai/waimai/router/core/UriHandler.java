// Stand-in for WMRouter's UriHandler (com.sankuai.waimai.router.core), not served by any registry:
// a node that handles a request, behind its own interceptors, or passes it on.
package com.sankuai.waimai.router.core;

import java.util.ArrayList;
import java.util.List;

public abstract class UriHandler {

    protected final List<g> interceptors = new ArrayList<>();

    /** addInterceptor */
    public UriHandler a(g interceptor) {
        if (interceptor != null) {
            interceptors.add(interceptor);
        }
        return this;
    }

    /** addInterceptors */
    public UriHandler a(g... list) {
        for (g interceptor : list) {
            a(interceptor);
        }
        return this;
    }

    /** shouldHandle */
    protected abstract boolean a(h request);

    /** handleInternal */
    protected abstract void b(h request, e callback);

    public void handle(final h request, final e callback) {
        if (!a(request)) {
            callback.a();
            return;
        }
        intercept(0, request, callback);
    }

    private void intercept(final int index, final h request, final e callback) {
        if (index >= interceptors.size()) {
            b(request, callback);
            return;
        }
        interceptors.get(index).a(request, new e() {
            @Override
            public void a() {
                intercept(index + 1, request, callback);
            }

            @Override
            public void a(int resultCode) {
                callback.a(resultCode);
            }
        });
    }
}
