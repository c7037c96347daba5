package com.cytavel.transactorlibrary.core;

import com.cytavel.transactorlibrary.transactor.listener.TransactorListener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Tells the registered listeners when the home sees the network come up or the login state
 * change.
 */
public final class TransactorManager {
    private static final TransactorManager INSTANCE = new TransactorManager();

    private final List<TransactorListener> listeners = new CopyOnWriteArrayList<>();

    private TransactorManager() {
    }

    public static TransactorManager getInstance() {
        return INSTANCE;
    }

    public void register(TransactorListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unregister(TransactorListener listener) {
        listeners.remove(listener);
    }

    public void setNetworkAvailable(boolean available) {
        for (TransactorListener listener : listeners) {
            listener.onNetworkAvailable(available);
        }
    }

    public void setLoggedIn(boolean loggedIn) {
        for (TransactorListener listener : listeners) {
            listener.onLoginChanged(loggedIn);
        }
    }
}
