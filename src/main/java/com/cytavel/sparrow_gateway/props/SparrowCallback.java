package com.cytavel.sparrow_gateway.props;

/** A service's answer to one call. */
public class SparrowCallback {
    private final SparrowResult result;

    public SparrowCallback(SparrowResult result) {
        this.result = result;
    }

    public void onCallback(Object data) {
        result.onResult(CallbackStatus.SUCCESS, data);
    }

    /** Answers that there is nothing to give (as opposed to onCallback(null), a null answer). */
    public void onEmptyCallback() {
        result.onResult(CallbackStatus.EMPTY, null);
    }
}
