/*
 * Adapts the INetwork interface to HttpRouter: GET and POST requests go to the router instance
 * obtained from the stored Context, while cancelRequest and upLoadFile only write a debug log. The
 * callback variants run the request on the calling thread and pass the response and the original
 * request to onResponse before returning, so they block as long as the synchronous forms do.
 */
package com.amap.api.col.core;

import android.content.Context;
import android.util.Log;

import com.amap.location.support.network.HttpRequest;
import com.amap.location.support.network.HttpResponse;
import com.amap.location.support.network.INetwork;

import java.io.File;

public class HttpNetwork implements INetwork {
    private Context context;

    public HttpNetwork(Context context) {
        this.context = context;
    }

    @Override // com.amap.location.support.network.INetwork
    public void cancelRequest(HttpRequest httpRequest) {
        Log.d("NetImpl", "cancelRequest");
    }

    @Override // com.amap.location.support.network.INetwork
    public void upLoadFile(String str, String str2, File file, INetwork.ICallback iCallback) {
        Log.d("NetImpl", "upLoadFile");
    }

    @Override // com.amap.location.support.network.INetwork
    public HttpResponse get(HttpRequest httpRequest) {
        return HttpRouter.getInstance(this.context).get(httpRequest);
    }

    @Override // com.amap.location.support.network.INetwork
    public void get(HttpRequest httpRequest, INetwork.ICallback iCallback) {
        iCallback.onResponse(HttpRouter.getInstance(this.context).get(httpRequest), httpRequest);
    }

    @Override // com.amap.location.support.network.INetwork
    public HttpResponse post(HttpRequest httpRequest) {
        return HttpRouter.getInstance(this.context).post(httpRequest);
    }

    @Override // com.amap.location.support.network.INetwork
    public void post(HttpRequest httpRequest, INetwork.ICallback iCallback) {
        iCallback.onResponse(HttpRouter.getInstance(this.context).post(httpRequest), httpRequest);
    }
}
