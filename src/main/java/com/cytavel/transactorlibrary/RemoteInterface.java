package com.cytavel.transactorlibrary;

/**
 * A module's synchronous remote interface, handed out by
 * {@link com.cytavel.transactorlibrary.modulebridge.views.RemoteTransactor#getRemoteInterface}.
 */
public interface RemoteInterface {
}
