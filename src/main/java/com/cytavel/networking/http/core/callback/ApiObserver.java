package com.cytavel.networking.http.core.callback;

/**
 * An RxJava observer of a gateway response; see ResponseSubscriber.
 */
public abstract class ApiObserver<T> extends ResponseSubscriber<T> {
    public ApiObserver() {
        super();
    }

    public ApiObserver(ApiCallback apiCallback) {
        super(apiCallback);
    }
}
