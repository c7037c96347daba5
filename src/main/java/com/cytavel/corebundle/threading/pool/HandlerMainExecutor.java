/*
 * Posts runnables to the main looper's queue; they run later on the main thread even when posted
 * from it.
 */
package com.cytavel.corebundle.threading.pool;

import android.os.Handler;
import android.os.Looper;

import com.cytavel.corebundle.threading.MainThreadExecutor;

public class HandlerMainExecutor implements MainThreadExecutor {
    private Handler handler = new Handler(Looper.getMainLooper());

    @Override
    public void post(Runnable runnable) {
        handler.post(runnable);
    }
}
