package com.cytavel.bundlelibrary.web;

/** Told about the leave-page dialog a web page may ask for (key_interceptor_* extras). */
public interface WebCallback {
    void onInterceptorShow();

    void onInterceptorCancel();

    void onInterceptorContinue();
}
