package com.cytavel.corebundle.net.command.contract;

/** Told when a command's request failed, with the code and message, so it can be tried again. */
public interface Retryable {
    void onFailed(int code, String message);
}
