/*
 * Hands a runnable to the main thread to run later.
 */
package com.cytavel.corebundle.threading;

public interface MainThreadExecutor {
    void post(Runnable runnable);
}
