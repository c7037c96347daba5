package com.cytavel.corebundle.net.command.contract;

/** Told when a command's request was cancelled. */
public interface Cancelable {
    void onCanceled();
}
