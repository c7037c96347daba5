package com.cytavel.sparrow_gateway.exceptions;

import com.cytavel.sparrow_gateway.props.CallbackStatus;

/** A call that could not be made, with the status its caller is answered. */
public class SparrowException extends RuntimeException {
    private final CallbackStatus status;

    public SparrowException(CallbackStatus status, String message) {
        super(message);
        this.status = status;
    }

    public CallbackStatus getStatus() {
        return status;
    }
}
