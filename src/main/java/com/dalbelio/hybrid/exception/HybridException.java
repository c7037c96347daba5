package com.dalbelio.hybrid.exception;

public class HybridException extends RuntimeException {
    public HybridException(String message) {
        super(message);
    }
}
