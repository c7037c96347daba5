package com.cytavel.networking.http.core.callback;

public interface ApiSuccessListener<T> extends ApiCallback {
    void onApiSuccess(T data);
}
