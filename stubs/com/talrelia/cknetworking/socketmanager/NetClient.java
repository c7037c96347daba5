package com.talrelia.cknetworking.socketmanager;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Stand-in for the CKNetworking library's HTTP client (com.talrelia.cknetworking, not served): the
 * OkHttpClient the app hands in, with every call it makes reported to the HttpCallListeners.
 */
public class NetClient {

    public interface HttpCallListener {
        void onResponse(Response response, String url, String method, String httpParams, long duration);

        void onException(String url, long duration, Throwable e);
    }

    private final List<HttpCallListener> listeners = new CopyOnWriteArrayList<>();
    private volatile OkHttpClient client;

    void setClient(OkHttpClient base) {
        client = base.newBuilder().addInterceptor(chain -> {
            Request request = chain.request();
            String url = request.url().toString();
            long start = System.currentTimeMillis();
            try {
                Response response = chain.proceed(request);
                for (HttpCallListener listener : listeners) {
                    listener.onResponse(response, url, request.method(), request.url().encodedQuery(),
                            System.currentTimeMillis() - start);
                }
                return response;
            } catch (IOException | RuntimeException e) {
                for (HttpCallListener listener : listeners) {
                    listener.onException(url, System.currentTimeMillis() - start, e);
                }
                throw e;
            }
        }).build();
    }

    public OkHttpClient getClient() {
        if (client == null) {
            setClient(new OkHttpClient());
        }
        return client;
    }

    public void addHttpCallListener(HttpCallListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }
}
