package com.cytavel.networking.http.core.callback;

public interface ApiCanceledListener extends ApiCallback {
    void onApiCanceled();
}
