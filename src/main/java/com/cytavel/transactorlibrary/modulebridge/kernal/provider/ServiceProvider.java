package com.cytavel.transactorlibrary.modulebridge.kernal.provider;

/**
 * Gives the instance of a module's service.
 */
public interface ServiceProvider<T> {
    T get();
}
