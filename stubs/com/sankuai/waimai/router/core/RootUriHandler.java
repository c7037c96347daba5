// Stand-in for WMRouter's RootUriHandler (com.sankuai.waimai.router.core), not served by any
// registry: the top of the handler tree. startUri runs a request through it and reports the end to
// the request's own listener and to the global one: 200 is success, a request that no handler took
// ends with 404.
package com.sankuai.waimai.router.core;

import android.content.Context;

public class RootUriHandler extends ChainedHandler {

    public static final int CODE_SUCCESS = 200;
    public static final int CODE_NOT_FOUND = 404;

    private final Context context;
    private d globalListener;
    private boolean initialized;

    public RootUriHandler(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    /** setGlobalOnCompleteListener */
    public void a(d listener) {
        globalListener = listener;
    }

    /** Runs each child's lazy setup once, before the first request. */
    public synchronized void lazyInit() {
        if (initialized) {
            return;
        }
        initialized = true;
        for (UriHandler child : children) {
            if (child instanceof LazyHandler) {
                ((LazyHandler) child).lazyInit();
            }
        }
    }

    public void startUri(final h request) {
        lazyInit();
        c_2.d("route " + request);
        handle(request, new e() {
            @Override
            public void a() {
                complete(request, CODE_NOT_FOUND);
            }

            @Override
            public void a(int resultCode) {
                complete(request, resultCode);
            }
        });
    }

    private void complete(h request, int resultCode) {
        d listener = request.getOnCompleteListener();
        if (resultCode == CODE_SUCCESS) {
            if (listener != null) {
                listener.a(request);
            }
            if (globalListener != null) {
                globalListener.a(request);
            }
        } else {
            c_2.e("route " + request + " ended with " + resultCode);
            com.sankuai.waimai.router.b.h.onError(request, resultCode);
            if (listener != null) {
                listener.a(request, resultCode);
            }
            if (globalListener != null) {
                globalListener.a(request, resultCode);
            }
        }
    }

    /** A child handler with setup to run before the first request. */
    public interface LazyHandler {
        void lazyInit();
    }
}
