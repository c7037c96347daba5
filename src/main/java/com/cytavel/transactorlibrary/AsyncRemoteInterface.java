package com.cytavel.transactorlibrary;

/**
 * A module's asynchronous remote interface, handed out by
 * {@link com.cytavel.transactorlibrary.modulebridge.views.RemoteTransactor#getRemoteInterface}.
 */
public interface AsyncRemoteInterface {
}
