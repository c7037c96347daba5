// Stand-in for WMRouter's ChainedHandler (com.sankuai.waimai.router.core), not served by any
// registry: offers a request to its children in order until one completes it.
package com.sankuai.waimai.router.core;

import java.util.ArrayList;
import java.util.List;

public class ChainedHandler extends UriHandler {

    protected final List<UriHandler> children = new ArrayList<>();

    public ChainedHandler addChildHandler(UriHandler handler) {
        children.add(handler);
        return this;
    }

    @Override
    protected boolean a(h request) {
        return !children.isEmpty();
    }

    @Override
    protected void b(h request, e callback) {
        next(0, request, callback);
    }

    private void next(final int index, final h request, final e callback) {
        if (index >= children.size()) {
            callback.a();
            return;
        }
        children.get(index).handle(request, new e() {
            @Override
            public void a() {
                next(index + 1, request, callback);
            }

            @Override
            public void a(int resultCode) {
                callback.a(resultCode);
            }
        });
    }
}
