package com.cytavel.transactorlibrary.modulebridge.kernal.navigator;

/**
 * The answer of a module to a remote request.
 */
public interface IRespones {
    void onResponse(Object response, String error);
}
