package com.dalbelio.hybrid.control;

/**
 * Result codes of bridge answers: 0 success, 1 failure, 2 when the page named a service or action
 * that the app does not have.
 */
public enum HybridCode {
    OK(0),
    FAIL(1),
    NOT_FOUND(2);

    private final int code;

    HybridCode(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
