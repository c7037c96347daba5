package com.cytavel.bifrost.services;

/**
 * Told once when the mini-program container's init ends: success, or the failure's message.
 */
public interface IBifrostInitCallback {

    void initFinish(boolean success, String message);
}
