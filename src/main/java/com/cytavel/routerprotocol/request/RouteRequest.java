package com.cytavel.routerprotocol.request;

import android.content.Context;

import com.cytavel.router.RouterRequest;
import com.cytavel.router.ServiceRouter;

/** A router request for a path (as ServiceRouter builds it), with typed extras. */
public class RouteRequest extends RouterRequest {

    public RouteRequest(Context context, String path) {
        super(context, ServiceRouter.build(context, path).toUri());
    }

    public RouteRequest putString(String key, String value) {
        putExtra(key, value);
        return this;
    }

    public RouteRequest putInt(String key, int value) {
        putExtra(key, value);
        return this;
    }
}
