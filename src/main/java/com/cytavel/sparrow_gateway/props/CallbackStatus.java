package com.cytavel.sparrow_gateway.props;

/** How a Sparrow call ended: with data, with none, failed, or no such service or method. */
public enum CallbackStatus {
    SUCCESS,
    EMPTY,
    FAILURE,
    NOT_FOUND
}
