package com.cytavel.transactorlibrary.modulebridge.kernal.provider;

/**
 * Always gives the one instance it was made with.
 */
public class SimpleServiceProvider<T> implements ServiceProvider<T> {
    private final T instance;

    public SimpleServiceProvider(T instance) {
        if (instance == null) {
            throw new NullPointerException("service instance");
        }
        this.instance = instance;
    }

    @Override
    public T get() {
        return instance;
    }
}
