package com.cytavel.sparrow_gateway.props;

/** Where a Sparrow call's answer goes (the Flutter channel's result, on the host's side). */
public interface SparrowResult {
    void onResult(CallbackStatus status, Object data);
}
