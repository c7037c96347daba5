package com.cytavel.sparrow_gateway.utils;

import com.cytavel.sparrow_gateway.props.CallbackStatus;
import com.cytavel.sparrow_gateway.props.SparrowResult;

public final class CallbackHelper {
    private CallbackHelper() {
    }

    /** Answers a call that failed with the status, and no data. */
    public static void doFlutterErrorCallback(SparrowResult result, CallbackStatus status) {
        result.onResult(status, null);
    }
}
