package com.cytavel.transactorlibrary.transactor.listener;

/**
 * Registered with {@link com.cytavel.transactorlibrary.core.TransactorManager} to hear when the
 * network comes up or the login state changes.
 */
public interface TransactorListener {
    default void onNetworkAvailable(boolean available) {
    }

    default void onLoginChanged(boolean loggedIn) {
    }
}
